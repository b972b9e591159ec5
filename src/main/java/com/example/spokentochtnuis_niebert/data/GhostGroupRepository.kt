/*
 * Keeps ghost groups in the Firestore "ghost_groups" collection, emitting the decoded list on
 * every snapshot and writing either coordinates alone or whole documents keyed by id.
 */
package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GhostGroupRepository {
    /**
     * Re-reads FirebaseSetup.db on each access instead of capturing it at construction.
     */
    private val db get() = FirebaseSetup.db
    private val collection get() = db.collection("ghost_groups")

    // Documents that cannot be decoded are skipped
    val groupsFlow: Flow<List<GhostGroup>>
        get() = collection.snapshots.map { snapshot ->
            snapshot.documents.mapNotNull { doc ->
                try {
                    // NONE reads pending server timestamps as null.
                    doc.data<GhostGroup>(ServerTimestampBehavior.NONE)
                } catch (e: Exception) {
                    null
                }
            }
        }

    suspend fun updateLocation(groupId: String, lat: Double, lng: Double) {
        // Firestore update fails if the document doesn't exist yet.
        collection.document(groupId).update("latitude" to lat, "longitude" to lng)
    }

    suspend fun saveGroup(group: GhostGroup) {
        // merge = false replaces the entire document, dropping fields absent from group.
        collection.document(group.id).set(group, merge = false)
    }
}
