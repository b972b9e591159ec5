package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

// Taak zoals opgeslagen in Firestore; status is de naam van een TaskStatus
@Serializable
data class FirebaseTask(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val assignedTo: String = "",
    val deadline: String = "",
    val category: String = "",
    val status: String = "TODO",
    val subtasks: List<FirebaseSubTask> = emptyList(),
    val orderIndex: Int = 0
)
