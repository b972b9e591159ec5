/*
 * Holds one task, with its subtasks and status, as an immutable serializable record.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts input with any keys missing.
 */
@Serializable
data class Task(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val assignedTo: String = "",
    val deadline: String = "",
    val category: String = "",
    val status: TaskStatus = TaskStatus.TODO,
    val subtasks: List<SubTask> = emptyList(),
    val orderIndex: Int = 0
)
