package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so records missing fields still decode; only imageUrl may be null.
 */
@Serializable
data class FirebaseReceipt(
    val id: String = "",
    val description: String = "",
    val amount: Double = 0.0,
    val date: String = "",
    val imageUrl: String? = null,

    val iban: String = "",

    // Relatie met gebruiker
    val submittedBy: String = "",

    // Relatie met groep
    val groupId: String = "",

    // Status van de bon, standaard "PENDING"
    val status: String = "PENDING"
)
