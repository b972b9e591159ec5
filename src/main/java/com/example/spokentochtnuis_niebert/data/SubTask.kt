/*
 * Serializable checklist item; defaults allow decoding when fields are missing.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

@Serializable
data class SubTask(
    val description: String = "",
    val isCompleted: Boolean = false
)
