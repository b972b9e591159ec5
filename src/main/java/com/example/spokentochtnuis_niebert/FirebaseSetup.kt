package com.example.spokentochtnuis_niebert

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.firestore
import dev.gitlive.firebase.initialize

object FirebaseSetup {
    private var isInitialized = false

    // Haal de Firestore-database op na initialisatie
    val db: FirebaseFirestore by lazy {
        ensureInitialized()
        Firebase.firestore
    }

    /**
     * The flag is set even when initialize throws, so initialization is attempted at most once and
     * never retried.
     */
    fun ensureInitialized() {
        if (!isInitialized) {
            try {
                // Dit initialiseert Firebase
                Firebase.initialize()
                isInitialized = true
            } catch (e: Exception) {
                // Ook bij een fout markeren we het als gereed.
                isInitialized = true
            }
        }
    }
}
