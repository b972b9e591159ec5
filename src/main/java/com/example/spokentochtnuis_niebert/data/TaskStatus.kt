/*
 * Lists the four task states, each paired with a display label and a color.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

@Serializable
enum class TaskStatus(val label: String, val colorHex: Long) {
    TODO("Te Doen",         0xFF757575),
    IN_PROGRESS("Mee Bezig",0xFFFFA500),
    DONE("Gereed",          0xFF4CAF50),
    STUCK("Vastgelopen",    0xFFFF0000)
}
