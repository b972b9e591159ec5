/*
 * Bundles a payment amount with a description, contact details and member names into one object
 * that kotlinx.serialization can encode and decode by property name.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

@Serializable
data class MolliePaymentRequest(
    val amount: Double,
    val description: String,
    val groupId: String,
    val email: String,
    val fullName: String,
    val time: String,
    val route: String,
    val phone: String,
    val memberNames: List<String>
)
