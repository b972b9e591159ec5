/*
 * Watches the repository's group stream for one group id. While that group is checked in without
 * active GPS, it pushes a 0.0/0.0 location for it to the location view model on every emission.
 * startListening replaces any earlier watch and stopListening ends it, so at most one collecting
 * job exists.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ParticipantStatusViewModel(
    private val scope: CoroutineScope,
    private val participantRepository: ParticipantRepository = ParticipantRepository(),
    private val locationViewModel: LocationViewModel
) {
    private var listeningJob: Job? = null

    fun startListening(groupId: String, groupName: String) {
        // Cancelling first means a second startListening for another group leaves no old collector
        // still writing.
        stopListening()
        listeningJob = scope.launch {
            // collectLatest drops unfinished handling of an older list when a newer one arrives. A
            // group id missing from the list produces no update.
            participantRepository.getGroupsFlow().collectLatest { allGroups ->
                val myGroup = allGroups.find { it.id == groupId }
                // Checked-in group without active GPS gets a zero location
                if (myGroup != null && myGroup.isCheckedIn && !myGroup.isGpsActive) {
                    locationViewModel.updateParticipantLocation(
                        groupId,
                        0.0,
                        0.0
                    )
                }
            }
        }
    }

    fun stopListening() {
        listeningJob?.cancel()
        // Clearing the reference makes a repeated stopListening do nothing.
        listeningJob = null
    }

}
