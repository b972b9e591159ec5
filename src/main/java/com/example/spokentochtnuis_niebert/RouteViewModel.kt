/*
 * Holds the act list from ActRepository as a StateFlow on the given scope and forwards the route
 * URL to UserPreferences. Acts are only read here; the URL is the only value written.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ActInfo
import com.example.spokentochtnuis_niebert.data.ActRepository
import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import com.example.spokentochtnuis_niebert.data.UserPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class RouteViewModel(
    private val scope: CoroutineScope,
    private val userPreferences: UserPreferences,
    private val actRepository: ActRepository = ActRepository(),
    private val participantRepository: ParticipantRepository = ParticipantRepository()
) {

    // Acts reactief uit de repository
    val acts: StateFlow<List<ActInfo>> = actRepository.getActsFlow()
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Saves directly through UserPreferences without launching a coroutine, so it runs on the
     * caller's thread.
     */
    fun saveRouteUrl(url: String) {
        userPreferences.saveRouteUrl(url)
    }
}
