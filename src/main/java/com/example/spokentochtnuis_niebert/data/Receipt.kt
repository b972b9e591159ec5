/*
 * Serializable record of one expense receipt, linking its amount and IBAN to a submitter, group
 * and status.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

@Serializable
data class Receipt(
    val id: String,
    val description: String,
    val amount: Double,
    val date: String,
    val imageUrl: String?,
    val iban: String,
    val submittedBy: String,
    val groupId: String,
    val status: ReceiptStatus
)
