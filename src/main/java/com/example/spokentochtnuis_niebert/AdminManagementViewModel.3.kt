package com.example.spokentochtnuis_niebert

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AdminManagementViewModel {
    /**
     * MainScope runs these writes on the main dispatcher.
     */
    private val scope: CoroutineScope = MainScope()

    // --- Settings (General) ---
    private val isTourFinished = MutableStateFlow(false)

    private val isBoardGpsEnabled = MutableStateFlow(false)

    // --- Settings Actions ---

    fun setTourFinished(finished: Boolean) {
        // Updated before the write, so this value stays set even when the stored write fails.
        isTourFinished.value = finished
        scope.launch {
            try {
                // merge = true keeps other fields of the shared general document, such as
                // isBoardGpsEnabled, intact.
                getDb().collection("settings").document("general")
                    .set(mapOf("isTourFinished" to finished), merge = true)
            } catch (e: Exception) { /* ignore */ }
        }
    }

    fun setBoardGpsEnabled(enabled: Boolean) {
        isBoardGpsEnabled.value = enabled
        scope.launch {
            try {
                getDb().collection("settings").document("general")
                    .set(mapOf("isBoardGpsEnabled" to enabled), merge = true)
            } catch (e: Exception) { /* ignore */ }
        }
    }

}
