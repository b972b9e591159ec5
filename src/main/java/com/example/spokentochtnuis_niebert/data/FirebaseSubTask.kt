package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

// Sub-taak model
@Serializable
data class FirebaseSubTask(
    val description: String = "",
    val isCompleted: Boolean = false
)
