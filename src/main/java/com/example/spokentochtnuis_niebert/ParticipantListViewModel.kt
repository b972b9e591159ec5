/*
 * Exposes the repository's participant groups as a sorted StateFlow and forwards check-in and
 * location writes to the repository in coroutines launched on the given scope. The StateFlow
 * starts as an empty list, and it keeps collecting upstream for 5 seconds after its last
 * subscriber leaves.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ParticipantListViewModel(
    private val scope: CoroutineScope,
    private val repository: ParticipantRepository = ParticipantRepository()
) {
    // Groups sorted by the number after the last "-" in their id (0 when missing)
    val groups: StateFlow<List<ParticipantGroup>> = repository.getGroupsFlow()
        .map { it.sortedBy { g -> g.id.substringAfterLast("-").toIntOrNull() ?: 0 } }
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Always sends true as the check-in status, along with the count actually present. It returns
     * at once, and any failure is raised inside scope rather than to the caller.
     */
    fun checkInGroup(groupId: String, actualCount: Int) {
        scope.launch {
            repository.setCheckInStatus(groupId, true, actualCount)
        }
    }

    fun updateLocation(groupId: String, lat: Double, lon: Double) {
        scope.launch {
            repository.updateLocation(groupId, lat, lon)
        }
    }
}
