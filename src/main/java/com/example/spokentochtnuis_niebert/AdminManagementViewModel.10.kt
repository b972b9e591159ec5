package com.example.spokentochtnuis_niebert

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.ListenerRegistration
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AdminManagementViewModel(private val db: FirebaseFirestore = Firebase.firestore) {



    // 2. Verzoeken tot sponsoring en uitnodigingen
    val incomingSponsorshipRequests = MutableStateFlow<List<GroupJoinRequest>>(emptyList())
    val outgoingInvitations = MutableStateFlow<List<GroupJoinRequest>>(emptyList())

    // 3. Actie Status
    val processingAction = MutableStateFlow(false)
    /**
     * Null means no reset result yet; resetBudgets sets true or false when its coroutine ends.
     */
    val resetStatus = MutableStateFlow<Boolean?>(null)
    val restoreStatus = MutableStateFlow<Boolean?>(null)

    /**
     * Firestore calls run off the caller's thread, so results arrive later through the state
     * flows.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.IO)
    private val childJobs = mutableListOf<Job>()
    private var fetchedUserId: String? = null
    private var fetchedAuthEmail: String? = null
    private var lastCurrentGroupMaxSize: Int = 0
    private var isSponsorshipRequestActive = false
    private var isInvitationActive = false
    private var isMembershipActive = false
    var incomingRequestsListener: ListenerRegistration? = null
    var outgoingInvitationsListener: ListenerRegistration? = null
    private var membershipListener: ListenerRegistration? = null

    fun resetBudgets() {
        scope.launch {
            // Nothing here is rolled back: if a step fails, receipts already deleted and budgets
            // already set stay that way, and only resetStatus becomes false.
            try {
                // 1. Transacties verwijderen
                db.collection("receipts").get().documents.forEach { it.reference.delete() }

                // 2. Fictieve budgetten herstellen
                val ghosts = db.collection("ghost_groups").get().documents
                for (doc in ghosts) {
                    // Every ghost group gets the same budget of 75.0, whatever it held before.
                    doc.reference.update("budget" to 75.0)
                }
                resetStatus.value = true
            } catch (e: Exception) {
                resetStatus.value = false
            }
        }
    }
}
