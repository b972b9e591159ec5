package com.example.spokentochtnuis_niebert

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AdminManagementViewModel(private val scope: CoroutineScope) {

    // Stateflow for app version
    private val latestAppVersion = MutableStateFlow(1.0)

    // Stateflow for schminkman
    private val schminkManagerUsername = MutableStateFlow("")

    /**
     * Null means no reset outcome is held.
     */
    private val resetStatus = MutableStateFlow<Boolean?>(null)

    fun saveAppVersion(version: Double) {
        // Set before the write starts, so the new value stays even when the remote write fails.
        latestAppVersion.value = version
        scope.launch {
            try {
                // Merge keeps the other fields of the shared settings document, such as
                // schminkManagerUsername.
                db.collection("settings").document("general")
                    .set(mapOf("latestAppVersion" to version), merge = true)
            } catch (e: Exception) {
                // Write failures are ignored
            }
        }
    }

    fun saveSchminkManager(u: String) {
        schminkManagerUsername.value = u
        scope.launch {
            try {
                db.collection("settings").document("general")
                    .set(mapOf("schminkManagerUsername" to u), merge = true)
            } catch (e: Exception) {
                // Write failures are ignored
            }
        }
    }

    fun clearResetStatus() {
        resetStatus.value = null
    }

    fun exportSpoken() {
    }

    fun exportParticipants() {
    }
    fun exportDraaiboek() {
    }
    fun exportFinances() {
    }

}
