/*
 * Wraps two Firestore collections, group sign-ups and slot reservations, behind live Flows and
 * small suspend writes. The Flow functions map each snapshot to decoded models and swallow decode
 * errors rather than ending the stream. The suspend functions each change a few fields of one
 * document, so their effect reaches collectors of the matching Flow through the snapshot listener.
 */
package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock

class ParticipantRepository {
    /**
     * Getter rather than stored value, so each access reads FirebaseSetup.db afresh and this class
     * holds no database reference of its own.
     */
    private val db get() = FirebaseSetup.db
    private val collection get() = db.collection("inschrijvingen")
    private val reservationsCollection get() = db.collection("reservations")

    /**
     * Each emission is the whole collection; a document that doesn't decode as ParticipantGroup is
     * skipped, so the list can be shorter than the collection.
     */
    fun getGroupsFlow(): Flow<List<ParticipantGroup>> = 
        collection.snapshots.map { snapshot ->
            snapshot.documents.mapNotNull { doc ->
                try {
                    doc.data<ParticipantGroup>()
                } catch (e: Exception) {
                    null
                }
            }
        }

    /**
     * A document that fails to decode emits null instead of ending the Flow.
     */
    fun getGroupFlow(groupId: String): Flow<ParticipantGroup?> =
        collection.document(groupId).snapshots.map { doc ->
            try {
                doc.data<ParticipantGroup>()
            } catch (e: Exception) {
                null
            }
        }

    fun getReservationsFlow(): Flow<List<Reservation>> =
        reservationsCollection.snapshots.map { snapshot ->
            snapshot.documents.mapNotNull { doc ->
                try {
                    doc.data<Reservation>()
                } catch (e: Exception) {
                    null
                }
            }
        }

    suspend fun updateLocation(groupId: String, lat: Double, lng: Double) {
        // update changes only these two fields and leaves the rest of the group document as it is.
        collection.document(groupId).update(
            "latitude" to lat,
            "longitude" to lng
        )
    }

    suspend fun setCheckInStatus(groupId: String, status: Boolean, memberCount: Int) {
        // Both fields go in one update, so a reader never sees the new status paired with an old
        // member count.
        collection.document(groupId).update(
            "isCheckedIn" to status,
            "actualMemberCount" to memberCount
        )
    }

    suspend fun setWalkingStatus(groupId: String, status: Boolean) {
        collection.document(groupId).update("isWalking" to status)
    }

    suspend fun clearNotification(groupId: String) {
        collection.document(groupId).update("isNotified" to false)
    }

    suspend fun setNotification(groupId: String, message: String) {
        collection.document(groupId).update("isNotified" to true, "notificationMessage" to message)
    }

    suspend fun updateGroupName(groupId: String, newName: String) {
        collection.document(groupId).update("groupName" to newName)
    }

    suspend fun updateMemberNames(groupId: String, members: List<String>) {
        collection.document(groupId).update("memberNames" to members)
    }

    suspend fun updateCompletedRoutes(groupId: String, completed: List<String>) {
        collection.document(groupId).update("completedRoutes" to completed)
    }

    suspend fun createReservation(slotId: String, deviceId: String) {
        // Expiry is an absolute epoch-millis time: 10 × 60 × 1000 = 600000 ms ahead, so a now of
        // 1000000 gives 1600000.
        val expiry = Clock.System.now().toEpochMilliseconds() + (10 * 60 * 1000) // 10 mins
        val reservation = Reservation(slotId, expiry, deviceId)
        // The document ID is the slotId and set replaces the whole document, so a later
        // reservation for the same slot overwrites the earlier one.
        reservationsCollection.document(slotId).set(reservation)
    }

    suspend fun deleteReservation(slotId: String) {
        reservationsCollection.document(slotId).delete()
    }
}
