package com.example.spokentochtnuis_niebert

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AdminManagementViewModel {
    /**
     * SupervisorJob keeps one failed save from cancelling the scope's other saves.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val financeAdminUsername = MutableStateFlow("")
    private val ghostManagerUsername = MutableStateFlow("")

    fun saveFinanceAdmin(u: String) {
        // The local value is set first and stays even if the remote write below fails.
        financeAdminUsername.value = u
        scope.launch {
            try {
                // Merging keeps the document's other fields, so each save changes only its own
                // key.
                getDb().collection("settings").document("general")
                    .set(mapOf("financeAdminUsername" to u), merge = true)
            } catch (_: Exception) {}
        }
    }

    fun saveGhostManager(u: String) {
        ghostManagerUsername.value = u
        scope.launch {
            try {
                getDb().collection("settings").document("general")
                    .set(mapOf("ghostManagerUsername" to u), merge = true)
            } catch (_: Exception) {}
        }
    }
}
