/*
 * Uploads raw image bytes to Firebase Storage at the path folder/id and returns the file's
 * download URL as a string.
 */
package com.example.spokentochtnuis_niebert.data

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import kotlinx.coroutines.tasks.await

class ImageUploader {

    private val storage = Firebase.storage

    suspend fun uploadImage(
        folder: String,
        id: String,
        imageData: ByteArray?
    ): String? {

        // Missing bytes, a failed upload and a failed URL lookup all give null, so callers cannot
        // tell which case occurred.
        if (imageData == null) return null

        return try {
            val ref = storage.reference
                .child(folder)
                .child(id)

            ref.putBytes(imageData).await()

            ref.downloadUrl.await().toString()

        } catch (e: Exception) {
            null
        }
    }
}
