/*
 * Serializable record of one account: login name, password, role, and contact and function
 * details.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val username: String,
    val password: String,
    val role: UserRole,
    val fullName: String,
    val email: String,
    val phoneNumber: String,
    val functionDescription: String
)
