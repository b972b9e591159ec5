/*
 * Mirrors one participant group from ParticipantRepository into group and turns UI actions into
 * repository writes launched on the supplied scope. listenToGroup should come first: member and
 * route edits derive their new list from the latest snapshot in _group, falling back to an empty
 * list before one arrives. No method changes _group itself; it only changes when the listened flow
 * emits.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class GroupDetailsViewModel(
    private val scope: CoroutineScope,
    private val repository: ParticipantRepository = ParticipantRepository()
) {
    private val _group = MutableStateFlow<ParticipantGroup?>(null)
    val group: StateFlow<ParticipantGroup?> = _group.asStateFlow()

    /**
     * Cancelled on each new listen so that only one group's snapshots reach _group.
     */
    private var groupListenerJob: Job? = null

    /**
     * True from listenToGroup until the group's first snapshot arrives.
     */
    var isAppLoading by mutableStateOf(false)
        private set

    fun listenToGroup(groupId: String) {
        groupListenerJob?.cancel()
        // _group is not cleared here, so it holds the previous group until the first snapshot of
        // the new one arrives.
        isAppLoading = true
        groupListenerJob = repository.getGroupFlow(groupId)
            .onEach { _group.value = it; isAppLoading = false }
            .launchIn(scope)
    }

    // Slaat het gekozen startpunt op als positie van de groep
    fun saveStartPoint(groupId: String, x: Double, y: Double) {
        scope.launch {
            repository.updateLocation(groupId, x, y)
        }
    }

    fun startTour(groupId: String) {
        scope.launch {
            repository.setWalkingStatus(groupId, true)
        }
    }

    // Een beantwoord vraagpunt telt als afgerond, zodat het volgende punt van de route aan de beurt is
    fun completePoint(groupId: String, pointId: String) {
        // Read before launching: with completed [a], calling for b and then c before a new
        // snapshot sends [a, b] and then [a, c].
        val completed = _group.value?.completedRoutes ?: emptyList()
        scope.launch {
            repository.updateCompletedRoutes(groupId, completed + pointId)
        }
    }

    fun clearNotification(groupId: String) {
        scope.launch {
            repository.clearNotification(groupId)
        }
    }

    fun updateGroupName(groupId: String, name: String) {
        scope.launch {
            repository.updateGroupName(groupId, name)
        }
    }

    fun addMember(groupId: String, name: String) {
        val currentMembers = _group.value?.memberNames ?: emptyList()
        // At the limit the name is dropped without any write; duplicate names are not checked.
        if (currentMembers.size < MAX_MEMBERS) {
            val newList = currentMembers + name
            scope.launch {
                repository.updateMemberNames(groupId, newList)
            }
        }
    }

    fun editMember(groupId: String, old: String, new: String) {
        val currentMembers = _group.value?.memberNames?.toMutableList() ?: mutableListOf()
        // Only the first matching entry is renamed; an unknown old name sends nothing.
        val index = currentMembers.indexOf(old)
        if (index != -1) {
            currentMembers[index] = new
            scope.launch {
                repository.updateMemberNames(groupId, currentMembers)
            }
        }
    }

    fun removeMember(groupId: String, name: String) {
        val currentMembers = _group.value?.memberNames ?: emptyList()
        // Removes every entry equal to name and sends the list even when nothing matched.
        val newList = currentMembers.filter { it != name }
        scope.launch {
            repository.updateMemberNames(groupId, newList)
        }
    }
}
