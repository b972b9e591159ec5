package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

/**
 * Every field defaults to empty, so input missing any key still decodes without error.
 */
@Serializable
data class SchminkAppointment(
    val timeSlot: String = "",
    val grimeurName: String = "",   // Name of the grimeur
    val personName: String = "",    // Name of the person
    val personUid: String = "",     // UID of the person
    val description: String = "",   // Description of what will be done (default empty)
    val imageUrl: String = ""
)
