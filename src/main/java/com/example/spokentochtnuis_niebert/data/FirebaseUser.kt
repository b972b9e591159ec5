/*
 * Holds one user's login and profile details as a serializable record whose fields all have
 * defaults.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

/**
 * When a field is missing, decoding falls back to its default, so role becomes "SPOOK".
 */
@Serializable
data class FirebaseUser(
    val username: String = "",
    val password: String = "",
    val role: String = "SPOOK",
    val fullName: String = "",
    val email: String = "",
    val phoneNumber: String = "",
    val functionDescription: String = ""
)
