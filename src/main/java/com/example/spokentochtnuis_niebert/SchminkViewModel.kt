/*
 * Publishes SchminkRepository's appointments as a StateFlow, offers a fixed list of booking times
 * and launches bookings and deletions on the given scope. New or removed appointments reach the UI
 * only through the repository flow.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.SchminkAppointment
import com.example.spokentochtnuis_niebert.data.SchminkRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SchminkViewModel(
    private val scope: CoroutineScope,
    private val repository: SchminkRepository = SchminkRepository()
) {
    // StateFlow voor de UI
    val appointments: StateFlow<List<SchminkAppointment>> = repository.getAppointmentsFlow()
        .stateIn(
            scope = scope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )
    
    // Beschikbare tijdstippen
    val timeSlots: List<String> = listOf(
        "18:00", "18:15", "18:30", "18:45",
        "19:00", "19:15", "19:30", "19:45",
        "20:00"
    )
    
    /**
     * Boek een afspraak
     */
    fun bookAppointment(appointment: SchminkAppointment) {
        // The appointment goes to the repository as given, and the call returns before the write
        // finishes.
        scope.launch {
            repository.addAppointment(appointment)
        }
    }
    
    /**
     * Verwijder een afspraak
     */
    fun deleteAppointment(id: String) {
        // Deletes by id only; the appointments list changes once the repository flow emits without
        // that entry.
        scope.launch {
            repository.deleteAppointment(id)
        }
    }
}
