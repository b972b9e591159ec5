/*
 * Passes the user list and participant group streams straight through from the two repositories,
 * unsorted and unfiltered.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class PhonebookViewModel(
    private val scope: CoroutineScope,
    private val userRepository: UserRepository = UserRepository(),
    private val participantRepository: ParticipantRepository = ParticipantRepository()
) {
    val users: Flow<List<User>> = userRepository.usersFlow

    /**
     * Obtained once at construction, so every collector of this property uses that same repository
     * flow.
     */
    val participantGroups: Flow<List<ParticipantGroup>> = participantRepository.getGroupsFlow()
}
