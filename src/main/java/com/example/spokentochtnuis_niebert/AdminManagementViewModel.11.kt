package com.example.spokentochtnuis_niebert

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdminManagementViewModel(private val scope: CoroutineScope) {

    fun deleteGroup(groupId: String) {
    }

    fun updateGroupName(groupId: String, newName: String) {
    }

    fun addMembersToGroup(groupId: String, members: List<String>) {
    }

    fun removeMemberFromGroup(groupId: String, username: String) {
    }

    fun saveGroupBudget(groupId: String, amount: Double) {
    }

    fun updatePushToken(username: String, token: String) {
        // Returns at once; the token write runs in scope and is dropped if that scope is cancelled
        // first.
        scope.launch {
            try {
                // Only the fcmToken field of the document keyed by username is written.
                db.collection("users")
                    .document(username)
                    .update("fcmToken" to token)
            } catch (e: Exception) {}
        }
    }
}
