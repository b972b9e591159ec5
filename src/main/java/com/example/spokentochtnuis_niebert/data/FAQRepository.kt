/*
 * Reads and writes FAQ entries in the Firestore "faq" collection: one method streams the whole
 * list, and two methods write or delete single documents by id, discarding any errors.
 */
package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup
import com.google.firebase.firestore.Query

import dev.gitlive.firebase.firestore.ServerTimestampBehavior

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FAQRepository {
    /**
     * A getter rather than a stored value, so every access reads FirebaseSetup.db again.
     */
    private val db get() = FirebaseSetup.db
    private val faqCollection get() = db.collection("faq")

    fun getFAQFlow(): Flow<List<FAQItem>> {
        // Each snapshot emits the full list again, sorted ascending by the "order" field.
        return faqCollection.orderBy("order", Query.Direction.ASCENDING).snapshots.map { snapshot ->
            snapshot.documents.mapNotNull { doc ->
                try {
                    // Documents that cannot be decoded into FAQItem are skipped
                    doc.data(FAQItem.serializer(), ServerTimestampBehavior.NONE)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    suspend fun addFAQItem(item: FAQItem) {
        try {
            // The document id comes from item.id, so adding an existing id replaces that document.
            faqCollection.document(item.id).set(item)
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

    suspend fun deleteFAQItem(id: String) {
        try {
            faqCollection.document(id).delete()
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
