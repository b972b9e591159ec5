package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.GhostGroupRepository
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRepository
import com.example.spokentochtnuis_niebert.data.UserRole
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// This file shows one part of the AdminManagementViewModel class: the admin actions that
// update ghost group locations, add, delete, approve and reject users, and create groups.
// Members used here but declared in other parts of the class:
//   val db: FirebaseFirestore
//   val pendingSpoken: StateFlow<List<User>>
class AdminManagementViewModel(
    private val scope: CoroutineScope,
    private val userRepository: UserRepository,
    private val ghostGroupRepository: GhostGroupRepository
) {

    // --- USER MANAGEMENT ---

    fun addUser(user: User) {
        // Returns at once; the write finishes later in scope and its result is not reported back.
        scope.launch {
            userRepository.addUser(user)
        }
    }

    fun deleteUser(username: String) {
        scope.launch {
            userRepository.deleteUser(username)
        }
    }

    fun syncUsersToAuth() {
        // Does nothing.
    }

    // Adds the pending user as a SPOOK and then removes them from the pending_spoken collection.
    fun approveUser(username: String) {
        scope.launch {
            try {
                // Reads the current snapshot of pendingSpoken; a username not in it ends the
                // action without writing anything.
                val pendingUser = pendingSpoken.value.find { it.username == username } ?: return@launch
                // Adding before deleting means a failed add leaves the user still pending rather
                // than lost.
                userRepository.addUser(pendingUser.copy(role = UserRole.SPOOK))
                db.collection("pending_spoken").document(username).delete()
            } catch (_: Exception) {}
        }
    }

    // Removes the user from the pending_spoken collection.
    fun rejectUser(username: String) {
        scope.launch {
            try { db.collection("pending_spoken").document(username).delete() }
            catch (_: Exception) {}
        }
    }


    // --- GROUP MANAGEMENT ---


    // Saves a new ghost group, using its name as its id.
    fun createGroup(name: String, members: List<String>) {
        scope.launch {
            try {
                // The name doubles as the id, so two groups with the same name map to the same
                // document id.
                ghostGroupRepository.saveGroup(
                    GhostGroup(
                        id   = name,
                        name = name,
                        members = members
                    )
                )
            } catch (_: Exception) { }
        }
    }

    // --- ACT MANAGEMENT ---

    // Writes the GPS location of the act to its ghost_groups document in Firestore.
    fun setActLocation(actId: String, lat: Double, lng: Double) {
        scope.launch {
            try {
                // Update changes only these two fields and does not create the document when no
                // group has this actId.
                db.collection("ghost_groups").document(actId)
                    .update("latitude" to lat, "longitude" to lng)
            } catch (_: Exception) { }
        }
    }


}
