package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel for the Race Starter screen.
 * Manages the route selection (A or B) and provides participant data from the repository.
 */
class StarterViewModel(
    private val scope: CoroutineScope,
    private val repository: ParticipantRepository = ParticipantRepository()
) {
    // Current selected route. Defaults to "A".
    val starterType = MutableStateFlow("A")
    
    /**
     * Sets the selected route.
     */
    fun setStarterType(type: String) {
        // Any string is accepted here, not only "A" or "B".
        starterType.value = type
    }

    /**
     * The route that should be used, always defaulting to A regardless of current toggle.
     */
    val routeCode: String
        get() = "A"

    fun getCalculatedStartTime(groupNumber: Int): String = "00:00"

    // A status message for the UI.
    val message = MutableStateFlow<String?>(null)

    /**
     * The participant groups provided by the repository.
     */
    val participantGroups: StateFlow<List<ParticipantGroup>> = repository.getGroupsFlow()
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())
        
    /**
     * Start signal for a specific group: marks it notified with the start message.
     * @param groupId The unique identifier of the group (e.g., "Groep 1").
     */
    fun notifyGroup(groupId: String) {
        scope.launch {
            try {
                repository.setNotification(groupId, "Jullie mogen starten!")
                message.value = "Groep $groupId is gewaarschuwd"
            } catch (e: Exception) {
                message.value = "Waarschuwen mislukt"
            }
        }
    }

    // Waarschuwt de groepsleider dat de groep mag starten
    fun notifyGroupLeaderOfStart(group: ParticipantGroup) = notifyGroup(group.id)

    // De starttijd van de groep, of anders de berekende tijd bij haar nummer
    fun getStartTimeForGroup(groupId: String): String =
        participantGroups.value.find { it.id == groupId }?.startTime?.ifBlank { null }
            ?: getCalculatedStartTime(groupId.substringAfter("-").toIntOrNull() ?: 0)
    
    /**
     * Clears the status/error message.
     */
    fun clearMessage() {
        message.value = null
    }
}
