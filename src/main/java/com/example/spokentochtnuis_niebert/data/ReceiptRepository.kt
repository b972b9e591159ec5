/*
 * Maps receipts to and from documents in the Firestore "receipts" collection. Reads arrive as a
 * live flow sorted by date, newest first, and are converted through FirebaseReceipt. Writes
 * convert the other way and store the status as its enum name. Adding a receipt uploads any image
 * bytes first, so the saved document carries the resulting URL.
 */
package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup
import com.google.firebase.firestore.Query
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ReceiptRepository {
    private val imageUploader = ImageUploader()
    private val db get() = FirebaseSetup.db
    private val collection get() = db.collection("receipts")

    fun getReceiptsFlow(): Flow<List<Receipt>> {
        // Every snapshot emits the whole list again. A document that fails to decode is dropped
        // instead of failing the flow.
        return collection.orderBy("date", Query.Direction.DESCENDING).snapshots
            .map { snapshot ->
                snapshot.documents.mapNotNull { doc ->
                    try {
                        val fbReceipt = doc.data<FirebaseReceipt>()
                        toReceipt(fbReceipt)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
    }

    suspend fun addReceipt(receipt: Receipt, imageData: ByteArray?) {
        // 1. Upload image if exists
        val finalImageUrl = if (imageData != null) {
            // When bytes are given, the uploaded URL replaces any imageUrl the receipt already
            // had.
            imageUploader.uploadImage("receipt_images", receipt.id, imageData)
        } else {
            receipt.imageUrl
        }

        // 2. Save to Firestore using gitlive DTO
        val finalReceipt = receipt.copy(imageUrl = finalImageUrl)
        val fbReceipt = toFirebaseReceipt(finalReceipt)
        
        // Full set with specific ID
        collection.document(receipt.id).set(fbReceipt)
    }

    suspend fun updateReceiptStatus(receiptId: String, newStatus: ReceiptStatus) {
        // Stores the enum name, which is the form toReceipt parses back.
        collection.document(receiptId).update("status" to newStatus.name)
    }

    suspend fun deleteReceipt(receiptId: String) {
        collection.document(receiptId).delete()
    }

    suspend fun clearReceipts() {
        val snapshot = collection.get()
        // Deletes documents one at a time, using a single read. Receipts added after that read are
        // not removed.
        snapshot.documents.forEach { it.reference.delete() }
    }

    private fun toFirebaseReceipt(r: Receipt) = FirebaseReceipt(
        id = r.id,
        description = r.description,
        amount = r.amount,
        date = r.date,
        imageUrl = r.imageUrl,
        iban = r.iban,
        submittedBy = r.submittedBy,
        groupId = r.groupId,
        status = r.status.name
    )

    private fun toReceipt(fr: FirebaseReceipt) = Receipt(
        id = fr.id,
        description = fr.description,
        amount = fr.amount,
        date = fr.date,
        imageUrl = fr.imageUrl,
        iban = fr.iban,
        submittedBy = fr.submittedBy,
        groupId = fr.groupId,
        status = try { ReceiptStatus.valueOf(fr.status) } catch (_: Exception) { ReceiptStatus.PENDING }
    )
}
