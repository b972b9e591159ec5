package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup
import com.google.firebase.firestore.Query
import dev.gitlive.firebase.firestore.CollectionReference
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class NewsRepository {

    // Haal de database-instantie op.
    private val db: FirebaseFirestore
        get() = FirebaseSetup.db

    private val imageUploader = ImageUploader()

    // Verwijs naar de 'news' collectie in Firestore
    private val newsCollection: CollectionReference
        get() = db.collection("news")

    /**
     * Haalt een 'Flow' van nieuwsitems op.
     * Dit is een live-stream van data. Als er iets in Firestore verandert,
     * krijgt de app dit direct automatisch binnen.
     */
    fun getNewsFlow(): Flow<List<NewsItem>> {
        // Haal de data live op en sorteer op tijdstempel, de nieuwste eerst
        return newsCollection.orderBy("timestamp", direction = Query.Direction.DESCENDING)
            .snapshots.map { querySnapshot ->
                // Converteer de Firestore-documenten naar onze NewsItem-class
                querySnapshot.documents.mapNotNull { documentSnapshot ->
                    try {
                        // NONE makes a server timestamp that is still pending read as null instead
                        // of an estimate, so new local writes decode without a guessed time.
                        documentSnapshot.data<NewsItem>(ServerTimestampBehavior.NONE)
                    } catch (e: Exception) {
                        // A document that fails to decode is dropped, so one bad entry cannot end
                        // the stream; the list may hold fewer items than the query.
                        null // Negeer het corrupte document
                    }
                }
            }
    }

    /**
     * Voegt een nieuw nieuwsitem toe aan Firestore.
     */
    suspend fun addNewsItem(newsItem: NewsItem, imageData: ByteArray?): Boolean {
        return try {
            var newsItemWithImage = newsItem

            // Als er data is voor een afbeelding, upload het eerst.
            if (imageData != null) {
                val imageUrl = imageUploader.uploadImage("news", "${newsItem.id}.jpg", imageData)
                // When the upload returns null, the item is still saved with its original
                // imageUrl.
                if (imageUrl != null) {
                    // Maak een kopie van het nieuwsitem met de nieuwe URL.
                    newsItemWithImage = newsItem.copy(imageUrl = imageUrl)
                }
            }

            // set replaces any document with the same id, so re-adding an id overwrites it.
            newsCollection.document(newsItemWithImage.id).set(newsItemWithImage)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Verwijdert een nieuwsitem uit Firestore op basis van zijn ID.
     */
    suspend fun deleteNewsItem(newsItemId: String) {
        // Failures are ignored; the caller cannot tell whether the delete happened.
        try {
            newsCollection.document(newsItemId).delete()
        } catch (e: Exception) { }
    }
}
