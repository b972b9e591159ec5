/*
 * Receipt states, each pairing a Dutch display label with a color stored as a 0xAARRGGBB Long.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

@Serializable
enum class ReceiptStatus(val label: String, val colorHex: Long) {
    PENDING("In Behandeling", 0xFFFFA500),
    APPROVED("Goedgekeurd", 0xFF4CAF50),
    REJECTED("Afgekeurd", 0xFFFF0000),
    PAID("Uitbetaald", 0xFF2196F3)
}
