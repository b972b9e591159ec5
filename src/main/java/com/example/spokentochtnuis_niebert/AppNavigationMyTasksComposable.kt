/*
 * Binds the task screen to one navigation destination. It collects the tasks and users as Compose
 * state, passes in the logged-in user's name, and forwards each edit action (add, status change,
 * subtask toggle, delete, update) unchanged to the matching TaskViewModel call. Back pops this
 * entry. The user is captured when the object is built, so a different user needs a new instance.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.TasksScreen

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal class AppNavigationMyTasksComposable(
    private val taskViewModel: TaskViewModel,
    private val adminViewModel: AdminManagementViewModel,
    private val loggedInUser: User?,
    private val navController: NavHostController,
) {
    /**
     * The parameters match Navigation Compose's composable content type,
     * AnimatedContentScope.(NavBackStackEntry) -> Unit. Neither argument is read here.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Both lists stay empty until their flows first emit, so the screen first draws with no
        // tasks or users.
        val tasks by taskViewModel.tasks.collectAsState(initial = emptyList())
        // The user list comes from the admin view model, not from TaskViewModel.
        val users by adminViewModel.users.collectAsState(initial = emptyList())
        // With no logged-in user the screen gets an empty username.
        val username = loggedInUser?.username ?: ""
        // This destination shows only the user's own tasks.
        TasksScreen(
            tasks = tasks,
            users = users,
            username = username,
            showAllTasks = false,
            onAddTask = { title, description, assignedTo, deadline, category, subtasks -> taskViewModel.addTask(title, description, assignedTo, deadline, category, subtasks) },
            onStatusChange = { taskId, status -> taskViewModel.updateTaskStatus(taskId, status) },
            onSubtaskToggle = { taskId, subtaskIndex, completed -> taskViewModel.toggleSubtask(taskId, subtaskIndex, completed) },
            onDeleteTask = { taskViewModel.deleteTask(it) },
            onUpdateTask = { taskViewModel.updateTask(it) },
            onBack = { navController.popBackStack() },
        )
    }
}
