package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.GhostGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AdminManagementViewModel {
    private val scope: CoroutineScope = MainScope()

    private val _allGroups = MutableStateFlow<List<GhostGroup>>(emptyList())
    /**
     * Read-only view of the mutable list.
     */
    val groups: StateFlow<List<GhostGroup>> = _allGroups

    /**
     * Deletes ALL deelnemer-gerelateerde data: inschrijvingen, escape room
     * reservations and user accounts with DEELNEMER role.
     * Activity sessions are left untouched.
     */
    fun resetAllParticipantGroups() {
        scope.launch {
            try {
                // 1. Delete all inschrijvingen
                val inschrijvingen = db.collection("inschrijvingen").get().documents
                for (doc in inschrijvingen) {
                    doc.reference.delete()
                }

                // 2. Delete all reservations (escape room)
                val reservations = db.collection("reservations").get().documents
                for (doc in reservations) {
                    doc.reference.delete()
                }

                // 3. Delete deelnemer user accounts (other roles are kept)
                val allUsers = db.collection("users").get().documents
                for (doc in allUsers) {
                    // A failure reading one user's role skips only that document, so the remaining
                    // users are still checked.
                    try {
                        val role = doc.get<String?>("role")
                        // Exact match only: users with any other role or no role are kept.
                        if (role == "DEELNEMER") {
                            doc.reference.delete()
                        }
                    } catch (_: Exception) { }
                }

                // Set only after all three steps finish; if a fetch fails, later steps are skipped
                // and deletions from earlier steps stay in place.
                resetStatus.value = true
            } catch (_: Exception) {
                resetStatus.value = false
            }
        }
    }

    /**
     * Resets all tasks in the draaiboek to TODO status (not completed).
     */
    fun resetDraaiboek() {
        scope.launch {
            try {
                val tasks = db.collection("tasks").get().documents
                for (doc in tasks) {
                    // Only the status field is written; a failure partway leaves earlier tasks
                    // already reset.
                    doc.reference.update("status" to "TODO")
                }
                resetStatus.value = true
            } catch (_: Exception) {
                resetStatus.value = false
            }
        }
    }

}
