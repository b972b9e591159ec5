/*
 * Supports a check-in screen. Raw scanner text is matched against the repository's groups, and a
 * match is held in scannedGroup. confirmCheckin then writes the check-in and reports the result
 * through message. The screen state is kept in public MutableStateFlows that callers can also
 * write directly, while checkedInGroups follows the repository flow. All repository work runs in
 * coroutines on the supplied scope.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CheckinViewModel(
    private val scope: CoroutineScope,
    private val repository: ParticipantRepository = ParticipantRepository()
) {
    val scannedGroup = MutableStateFlow<ParticipantGroup?>(null)
    /**
     * Keeps only groups whose isCheckedIn is true. It is empty until the first emission, and
     * collection stops 5000 ms after the last subscriber leaves.
     */
    val checkedInGroups: StateFlow<List<ParticipantGroup>> = repository.getGroupsFlow().map { groups ->
        groups.filter { it.isCheckedIn }
    }.stateIn(
        scope = scope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )
    val isProcessing = MutableStateFlow(false)
    
    // Feedback messages
    val message = MutableStateFlow<String?>(null)
    
    // Scanner connectie status
    val isScannerConnected = MutableStateFlow(false)
    val lastRawScan = MutableStateFlow("")

    fun setScannerConnected(connected: Boolean) {
        isScannerConnected.value = connected
    }

    fun resetScanner() {
        scannedGroup.value = null
        lastRawScan.value = ""
    }

    /**
     * The raw text must equal a group id exactly, and it is checked against one snapshot of the
     * groups. If nothing matches, scannedGroup is left unchanged, so an earlier match stays until
     * resetScanner is called.
     */
    fun processScan(raw: String) {
        lastRawScan.value = raw
        scope.launch {
            val groups = repository.getGroupsFlow().first()
            val found = groups.find { it.id == raw }
            if (found != null) {
                scannedGroup.value = found
            }
        }
    }

    /**
     * The finally block clears isProcessing after both success and failure. The scanner is reset
     * only on success, so a failed check-in keeps the scanned group.
     */
    fun confirmCheckin(groupId: String, count: Int) {
        scope.launch {
            isProcessing.value = true
            try {
                repository.setCheckInStatus(groupId, true, count)
                message.value = "Groep ingecheckt!"
                resetScanner()
            } catch (e: Exception) {
                message.value = "Fout bij inchecken"
            } finally {
                isProcessing.value = false
            }
        }
    }
    
    fun formatTime(timestamp: Long): String {
        return "00:00"
    }
}
