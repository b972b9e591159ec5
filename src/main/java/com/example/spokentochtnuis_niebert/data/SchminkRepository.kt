/*
 * Streams and writes appointment documents in the Firestore collection "schmink_planning",
 * decoding each snapshot into a list of appointments. Documents are keyed by the person's uid.
 */
package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup
import dev.gitlive.firebase.firestore.CollectionReference
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SchminkRepository {
    /**
     * The getter reads FirebaseSetup.db on every access instead of caching it.
     */
    private val db: FirebaseFirestore get() = FirebaseSetup.db
    private val collection: CollectionReference get() = db.collection("schmink_planning")

    fun getAppointmentsFlow(): Flow<List<SchminkAppointment>> {
        return collection.snapshots.map { snapshot ->
            // Documents that fail to decode are skipped
            snapshot.documents.mapNotNull { doc ->
                try {
                    // With NONE, server timestamps that are still pending decode as null.
                    doc.data<SchminkAppointment>(ServerTimestampBehavior.NONE)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    suspend fun addAppointment(appointment: SchminkAppointment) {
        // Because personUid is the document id, a second add for the same person overwrites the
        // earlier appointment.
        collection.document(appointment.personUid).set(appointment)
    }

    suspend fun deleteAppointment(id: String) {
        // The id should be the personUid that addAppointment used as the key.
        collection.document(id).delete()
    }
}
