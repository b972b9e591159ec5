/*
 * Serializable value holding a group's position, last update time, user role and initials.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any key.
 */
@Serializable
data class LiveLocation(
    val groupId: String = "",
    val groupName: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val lastUpdate: Long = 0,
    val userRole: String = "DEELNEMER",
    val initials: String = ""
)
