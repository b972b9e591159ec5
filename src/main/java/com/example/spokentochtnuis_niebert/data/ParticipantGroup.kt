/*
 * Holds one participant group's record (members, start time, route, check-in, GPS position,
 * notification, walking state, completed routes and score) as one serializable value.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional when
 * decoding, and ParticipantGroup() builds an empty record.
 */
@Serializable
data class ParticipantGroup(
    val id: String = "",
    val groupName: String = "",
    val fullName: String = "",
    val memberNames: List<String> = emptyList(),
    val startTime: String = "",
    val route: String = "",
    val contactEmail: String = "",
    val phoneNumber: String = "",
    val isCheckedIn: Boolean = false,
    val checkedInAt: Long = 0,
    val actualMemberCount: Int = 0,
    val isGpsActive: Boolean = false,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val isNotified: Boolean = false,
    val notificationMessage: String = "",
    val isWalking: Boolean = false,
    val completedRoutes: List<String> = emptyList(),
    val score: Int = 0,
    val status: String = ""
)
