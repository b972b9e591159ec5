package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LocationRepository {
    /**
     * The getter reads FirebaseSetup.db on every access.
     */
    private val db get() = FirebaseSetup.db
    private val collection get() = db.collection("live_locations")

    // Listen for the current state of all live locations; documents that fail to decode are skipped
    fun getLiveLocationsFlow(): Flow<List<LiveLocation>> = collection.snapshots.map { querySnapshot ->
        querySnapshot.documents.mapNotNull { doc ->
        try {
            // Pending server timestamps decode as null rather than an estimate.
            doc.data<LiveLocation>(ServerTimestampBehavior.NONE)
        } catch (e: Exception) {
            null
        }
    }
    }

    // Write live location to Cloud Firestore
    suspend fun updateLocation(liveLoc: LiveLocation) {
        // Keyed by groupId, so each group holds one document and every write replaces the last.
        collection.document(liveLoc.groupId).set(liveLoc)
    }

    // Remove group live location
    suspend fun clearLocation(groupId: String) {
        collection.document(groupId).delete()
    }
}
