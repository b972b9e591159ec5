/*
 * Serializable request payload carrying a group's contact details, chosen time and route, and the
 * names of its members.
 */
package com.example.spokentochtnuis_niebert

import kotlinx.serialization.Serializable

@Serializable
data class MollieRequestV3(
    val groupId: String,
    val email: String,
    val fullName: String,
    val time: String,
    val route: String,
    val phone: String,
    val woonplaats: String,
    val memberNames: List<String>
)
