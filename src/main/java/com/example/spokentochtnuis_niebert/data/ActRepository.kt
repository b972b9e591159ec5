/*
 * Keeps ActInfo records in the Firestore "acts" collection, streaming them as live decoded lists
 * and overwriting single documents by id.
 */
package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup
import dev.gitlive.firebase.firestore.CollectionReference
import dev.gitlive.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ActRepository {

    /**
     * Looked up through FirebaseSetup on each access, not stored once.
     */
    private val db: FirebaseFirestore
        get() = FirebaseSetup.db

    private val actsCollection: CollectionReference
        get() = db.collection("acts")

    fun getActsFlow(): Flow<List<ActInfo>> {
        // Each collection snapshot yields a complete new list.
        return actsCollection.snapshots.map { snapshot ->
            snapshot.documents.mapNotNull { doc ->
                // Documents that cannot be decoded as ActInfo are skipped
                try {
                    doc.data<ActInfo>()
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    suspend fun updateActInfo(act: ActInfo){
        // With merge = false the whole document at act.id is replaced, so fields missing from act
        // are dropped.
        actsCollection.document(act.id).set(act, merge = false)
    }
}
