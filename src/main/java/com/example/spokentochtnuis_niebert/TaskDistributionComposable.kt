/*
 * Shows the task distribution screen by combining all tasks with all users from the admin view
 * model, both collected as Compose state. Back pops the navigation stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.TaskDistributionScreen

// ─── Task distribution screen ─────────────────────────────────────────────────
internal class TaskDistributionComposable(
    private val taskViewModel: TaskViewModel,
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val tasks by taskViewModel.tasks.collectAsState(initial = emptyList())
        // Both lists start empty until their flows emit, so the screen may first draw with no
        // tasks or users.
        val users by adminViewModel.users.collectAsState(initial = emptyList())

        TaskDistributionScreen(
            allTasks = tasks,
            allUsers = users,
            onNavigateBack = { navController.popBackStack() }
        )
    }
}
