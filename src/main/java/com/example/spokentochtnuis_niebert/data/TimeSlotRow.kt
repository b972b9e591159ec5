package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

/**
 * Een rij met een tijdstip en de slots voor groep A en groep B.
 */
@Serializable
data class TimeSlotRow(
    val time: String,
    val groupAId: String?,
    val isTakenA: Boolean,
    val groupBId: String?,
    val isTakenB: Boolean,
    val isReservedA: Boolean = false,
    val isReservedB: Boolean = false,
    val isMineA: Boolean = false,
    val isMineB: Boolean = false,
)
