/*
 * Connects the tasks screen to the task view model. It works out the logged-in user's name and
 * admin status from state and passes the current task and user lists down. Each status, subtask,
 * add, update and delete callback goes to the matching view model method with its arguments
 * unchanged.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.TasksScreen

@Composable
fun AnimatedContentScope.TasksDestination(
    backStackEntry: NavBackStackEntry,
    taskViewModel: TaskViewModel,
    navController: NavHostController,
    tasks: State<List<Task>>,
    users: State<List<User>>,
    loggedInUser: State<User?>
) {
    // With no logged-in user the name becomes an empty string, so the screen always gets a
    // non-null username.
    val username = loggedInUser.value?.username ?: ""
    // Only the MAIN_ADMIN and BESTUUR roles see all tasks, and any other role or a missing user
    // (null role) gives false.
    val isAdmin = loggedInUser.value?.role == UserRole.MAIN_ADMIN || loggedInUser.value?.role == UserRole.BESTUUR
    TasksScreen(
        tasks = tasks.value,
        users = users.value,
        username = username,
        showAllTasks = isAdmin,
        onStatusChange = { id, status -> taskViewModel.updateTaskStatus(id, status) },
        onSubtaskToggle = { id, idx, done -> taskViewModel.toggleSubtask(id, idx, done) },
        onDeleteTask = { taskViewModel.deleteTask(it) },
        onAddTask = { title, description, assignedTo, deadline, category, subtasks -> taskViewModel.addTask(title, description, assignedTo, deadline, category, subtasks) },
        onUpdateTask = { taskViewModel.updateTask(it) },
        onBack = { navController.popBackStack() }
    )
}
