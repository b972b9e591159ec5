/*
 * Five serializable registration states: open, plus four distinct reasons registration is not
 * open.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

@Serializable
enum class RegistrationStatus {
    OPEN,
    NOT_YET_OPEN,
    CLOSED_EXPIRED,
    TEMPORARILY_CLOSED,
    FULLY_BOOKED
}
