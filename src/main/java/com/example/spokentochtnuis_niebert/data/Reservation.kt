/*
 * Serializable record that links a group id and a device id to an expiresAt timestamp.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

@Serializable
data class Reservation(
    val groupId: String,
    val expiresAt: Long,
    val deviceId: String
)
