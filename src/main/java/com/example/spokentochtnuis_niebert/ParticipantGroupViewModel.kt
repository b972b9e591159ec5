package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal const val MAX_MEMBERS = 8

class ParticipantGroupViewModel(
    private val scope: CoroutineScope,
    private val repository: ParticipantRepository = ParticipantRepository()
) {
    private val _group = MutableStateFlow<ParticipantGroup?>(null)
    val group: StateFlow<ParticipantGroup?> = _group.asStateFlow()

    // Niet-persistente foutmelding
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private var loadJob: Job? = null

    /**
     * Laadt een groep op basis van ID. Vervangt bestaande lokale state.
     * Bestaat de groep nog niet, dan wordt een nieuwe groep aangemaakt en
     * wordt de check-in status ervan opgeslagen.
     */
    fun loadGroup(groupId: String) {
        loadJob?.cancel()
        loadJob = scope.launch {
            // Keeps collecting until the next loadGroup, so every repository emission replaces the
            // group; a newer emission cancels handling of the previous one.
            repository.getGroupsFlow().collectLatest { allGroups ->
                val existingGroup = allGroups.find { it.id == groupId }
                if (existingGroup == null) {
                    // For id "7" the default name is "Groep 7".
                    val newGroup = ParticipantGroup(id = groupId, groupName = "Groep $groupId", memberNames = emptyList())
                    // Direct opslaan in de repository
                    repository.setCheckInStatus(newGroup.id, false, 0)
                    _group.value = newGroup
                } else {
                    _group.value = existingGroup
                }
            }
        }
    }

    fun updateGroupName(name: String) {
        scope.launch {
            // Does nothing until a group has been loaded.
            val current = _group.value ?: return@launch
            if (name.isNotBlank()) {
                repository.updateGroupName(current.id, name)
            }
        }
    }

    fun addMember(name: String) {
        scope.launch {
            val current = _group.value ?: return@launch
            // With 8 names already present the add is rejected, so the list stays at most
            // MAX_MEMBERS.
            if (current.memberNames.size >= MAX_MEMBERS) {
                _errorMessage.value = "Maximum van $MAX_MEMBERS leden bereikt."
                return@launch
            }
            if (name.isNotBlank()) {
                val updatedMembers = current.memberNames + name
                repository.updateMemberNames(current.id, updatedMembers)
            }
        }
    }

    fun removeMember(name: String) {
        scope.launch {
            val current = _group.value ?: return@launch
            // Removes only the first matching name; an absent name leaves the list unchanged.
            val updatedMembers = current.memberNames - name
            repository.updateMemberNames(current.id, updatedMembers)
        }
    }
}
