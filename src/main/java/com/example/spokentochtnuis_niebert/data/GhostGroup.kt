package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates absent fields.
 */
@Serializable
data class GhostGroup(
    val id: String = "",
    val name: String = "",
    val memberUsernames: List<String> = emptyList(),
    val budget: Double = 75.0,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val schminkIdee: String = "",
    // Het spook (route) dat deze groep nu speelt, zolang er een is
    val activeGhostId: String? = null
)
