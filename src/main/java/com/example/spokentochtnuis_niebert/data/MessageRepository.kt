package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup
import com.google.firebase.firestore.Query
import dev.gitlive.firebase.firestore.CollectionReference
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MessageRepository {

    private val db: FirebaseFirestore
        get() = FirebaseSetup.db

    private val collection: CollectionReference
        get() = db.collection("prikbord")

    /**
     * Get a flow of all messages, ordered by timestamp (newest first).
     * Documents that cannot be decoded are skipped.
     */
    fun getMessagesFlow(): Flow<List<PrikbordMessage>> {
        // Firestore's orderBy leaves out documents that lack a timestamp field.
        return collection
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .snapshots
            .map { querySnapshot ->
                querySnapshot.documents.mapNotNull { doc ->
                    try {
                        // With NONE, a server timestamp the backend has not yet set reads as null,
                        // so a just-written message may decode without one or fail and be skipped.
                        doc.data<PrikbordMessage>(ServerTimestampBehavior.NONE)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
    }

    /**
     * Add a new message to Firestore
     */
    suspend fun addMessage(message: PrikbordMessage) {
        // Uses the message's own id as document key, so adding an existing id overwrites that
        // document.
        collection.document(message.id).set(message)
    }

    /**
     * Delete a message from Firestore
     */
    suspend fun deleteMessage(id: String) {
        collection.document(id).delete()
    }
}
