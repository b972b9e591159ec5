package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.SubTask
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.TaskRepository
import com.example.spokentochtnuis_niebert.data.TaskStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for the Tasks screen.
 * Manages the state of the task list using StateFlow.
 */
class TaskViewModel(
    private val scope: CoroutineScope,
    private val repository: TaskRepository = TaskRepository()
) {
    // StateFlow allows the UI to observe changes in real-time in a Compose-friendly way.
    val tasks: StateFlow<List<Task>> = repository.tasksFlow
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Adds a new task to the list.
     */
    fun addTask(
        title: String,
        description: String,
        assignedTo: String,
        deadline: String,
        category: String,
        subtasks: List<SubTask>
    ) {
        // The id is "task_" plus the current milliseconds, for example 1234 gives "task_1234". Two
        // tasks created in the same millisecond get the same id.
        val newTask = Task(
            id = "task_${System.currentTimeMillis()}",
            title = title,
            description = description,
            assignedTo = assignedTo,
            deadline = deadline,
            category = category,
            status = TaskStatus.TODO,
            subtasks = subtasks,
            orderIndex = 0
        )
        // This returns at once. The new task reaches `tasks` only after the repository flow emits.
        // Cancelling `scope` drops any save still pending.
        scope.launch { repository.addTask(newTask) }
    }

    /**
     * Updates a task by saving it through the repository.
     */
    fun updateTask(task: Task) {
        // Updating goes through addTask with the task's existing id. What happens to the stored
        // entry depends on the repository.
        scope.launch { repository.addTask(task) }
    }

    /**
     * Updates the status of a task by its ID.
     */
    fun updateTaskStatus(taskId: String, status: TaskStatus) {
        scope.launch { repository.updateTaskStatus(taskId, status) }
    }

    /**
     * Sets the subtask at subIndex of the task to isCompleted and saves the whole task again.
     */
    fun toggleSubtask(taskId: String, subIndex: Int, isCompleted: Boolean) {
        val task = tasks.value.find { it.id == taskId } ?: return
        updateTask(task.copy(subtasks = task.subtasks.mapIndexed { i, sub -> if (i == subIndex) sub.copy(isCompleted = isCompleted) else sub }))
    }

    /**
     * Deletes a task from the list.
     */
    fun deleteTask(taskId: String) {
        scope.launch { repository.deleteTask(taskId) }
    }
}
