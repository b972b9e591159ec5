/*
 * Keeps a live copy of the Firestore "tasks" collection as a sorted list of Task objects and
 * writes task changes back to that collection. The constructor starts a snapshot listener that
 * converts each document and publishes the result through tasksFlow. The add, status-update and
 * delete methods write only to Firestore, so observers see their effect when the next snapshot
 * arrives. Failures in reading and writing are caught and dropped.
 */
package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup

import dev.gitlive.firebase.firestore.CollectionReference
import dev.gitlive.firebase.firestore.FirebaseFirestore

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class TaskRepository {
    /**
     * The snapshot listener runs in this scope, so it stays active as long as the scope does.
     */
    private val scope = MainScope()
    /**
     * Read from FirebaseSetup on every access rather than cached in this class.
     */
    private val db: FirebaseFirestore get() = FirebaseSetup.db
    
    private val tasksCollection: CollectionReference
        get() = db.collection("tasks")

    /**
     * Stays empty until the first snapshot arrives.
     */
    private val _tasksFlow = MutableStateFlow<List<Task>>(emptyList())
    val tasksFlow: StateFlow<List<Task>> = _tasksFlow.asStateFlow()

    init {
        scope.launch {
            try {
                // launchIn starts the collection as a separate coroutine, so the surrounding try
                // covers only its setup; stream errors are absorbed by catch, which also ends the
                // collection.
                tasksCollection.snapshots.onEach { snapshot ->
                    val tasks = snapshot.documents.mapNotNull { doc ->
                        try {
                            // A document that fails to decode yields null and is left out by
                            // mapNotNull.
                            val firebaseTask = doc.data<FirebaseTask>()
                            Task(
                                id = firebaseTask.id,
                                title = firebaseTask.title,
                                description = firebaseTask.description,
                                assignedTo = firebaseTask.assignedTo,
                                deadline = firebaseTask.deadline,
                                category = firebaseTask.category,
                                status = try { TaskStatus.valueOf(firebaseTask.status) } catch (e: Exception) { TaskStatus.TODO },
                                subtasks = firebaseTask.subtasks.map { SubTask(it.description, it.isCompleted) },
                                orderIndex = firebaseTask.orderIndex
                            )
                        } catch (e: Exception) { null }
                    }
                    // Each snapshot replaces the whole list; sortedBy is stable, so tasks with
                    // equal orderIndex keep their document order.
                    _tasksFlow.value = tasks.sortedBy { it.orderIndex }
                }.catch { }.launchIn(scope)
            } catch (e: Exception) {
                // Errors are ignored
            }
        }
    }

    suspend fun addTask(task: Task) {
        try {
            val firebaseTask = FirebaseTask(
                id = task.id,
                title = task.title,
                description = task.description,
                assignedTo = task.assignedTo,
                deadline = task.deadline,
                category = task.category,
                status = task.status.name,
                subtasks = task.subtasks.map { FirebaseSubTask(it.description, it.isCompleted) },
                orderIndex = task.orderIndex
            )

            // Using task.id as the document id means adding an existing id overwrites that task
            // instead of creating a second one.
            tasksCollection.document(task.id).set(firebaseTask)
        } catch (e: Exception) {
            // Errors are ignored
        }
    }

    suspend fun updateTaskStatus(taskId: String, newStatus: TaskStatus) {
        try {
            // Changes only the status field, stored as the enum name that the listener reads back
            // with valueOf.
            tasksCollection.document(taskId).update(
                "status" to newStatus.name
            )
        } catch (e: Exception) {
            // Errors are ignored
        }
    }

    suspend fun deleteTask(taskId: String) {
        try {
            tasksCollection.document(taskId).delete()
        } catch (e: Exception) {
            // Errors are ignored
        }
    }
}
