/*
 * Renders TasksScreen for its route from tasks in the task view model, users in the admin view
 * model and the logged-in user's name. Each task edit the screen reports goes through a remembered
 * callback to the matching task view model method. Back pops the navigation stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.SubTask
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.TaskStatus
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.TasksScreen

internal class AppNavigationTasksComposable(
  private val taskViewModel: TaskViewModel,
  private val adminViewModel: AdminManagementViewModel,
  private val loggedInUser: User?,
  private val navController: NavHostController,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    // Both lists start empty and update as their flows emit, so the screen can draw before any
    // data arrives.
    val tasks by taskViewModel.tasks.collectAsState(emptyList())
    val users by adminViewModel.users.collectAsState(emptyList())
    // Falls back to an empty name when nobody is logged in.
    val username = loggedInUser?.username ?: ""

    // Callbacks are remembered with taskViewModel as the key, so the same lambda instances are
    // reused across recompositions until a different view model instance is passed in.
    val onStatusChange =
        remember<(String, TaskStatus) -> Unit>(taskViewModel) {
          { taskId, taskStatus -> taskViewModel.updateTaskStatus(taskId, taskStatus) }
        }
    val onToggleSubtask =
        remember<(String, Int, Boolean) -> Unit>(taskViewModel) {
          { taskId, subtaskIndex, completed ->
            taskViewModel.toggleSubtask(taskId, subtaskIndex, completed)
          }
        }
    val onDeleteTask =
        remember<(String) -> Unit>(taskViewModel) { { taskId -> taskViewModel.deleteTask(taskId) } }
    // The six values are forwarded in the order they arrive: title, description, assignedTo,
    // deadline, category, then the subtask list.
    val onAddTask =
        remember<
            (
              String,
              String,
              String,
              String,
              String,
              List<SubTask>,
            ) -> Unit>(taskViewModel) {
          { title, description, assignedTo, deadline, category, subtasks ->
            taskViewModel.addTask(
                title,
                description,
                assignedTo,
                deadline,
                category,
                subtasks,
            )
          }
        }
    val onUpdateTask =
        remember<(Task) -> Unit>(taskViewModel) { { updatedTask -> taskViewModel.updateTask(updatedTask) } }
    val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }

    // All arguments are positional, including the literal true. Their order here must follow
    // TasksScreen's parameter list.
    TasksScreen(
        tasks,
        users,
        username,
        true,
        onStatusChange,
        onToggleSubtask,
        onDeleteTask,
        onAddTask,
        onUpdateTask,
        onBack,
    )
  }
}
