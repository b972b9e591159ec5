/*
 * Models one act with its group, location, start and end times, description and map coordinates.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding fills any absent key with an empty string or 0.0.
 */
@Serializable
data class ActInfo(
    val id: String = "",
    val groupId: String = "",
    val actName: String = "",
    val locationName: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val actDescription: String = "",

    val latitude: Double = 0.0,
    val longitude: Double = 0.0
)
