package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

// Bericht op het prikbord; timestamp in epoch ms
@Serializable
data class PrikbordMessage(
    val id: String = "",
    val sender: String = "",
    val message: String = "",
    val timestamp: Long = 0,
    val isEmergency: Boolean = false
)
