/*
 * Fixed set of account roles; each User carries exactly one of these.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

@Serializable
enum class UserRole {
    MAIN_ADMIN,
    BESTUUR,
    SPOOK,
    VRIJWILLIGER,
    DEELNEMER,
    CHECKINMEDEWERKER,
    STARTER

}
