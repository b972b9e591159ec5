/*
 * Shows the read-only calendar planning screen built from the task list and three admin-managed
 * dates. Each value is collected as Compose state, so a change in either view model redraws the
 * calendar. The back action only pops the navigation stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.CalendarScreen

// ─── Calendar planning screen ─────────────────────────────────────────────────
internal class CalendarComposable(
    private val taskViewModel: TaskViewModel,
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
    private val loggedInUser: User?,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Tasks start as an empty list until the flow emits, so the calendar can first draw
        // without tasks.
        val tasks by taskViewModel.tasks.collectAsState(initial = emptyList())
        val tourDate by adminViewModel.tourDate.collectAsState()
        val regOpen by adminViewModel.registrationOpeningDate.collectAsState()
        val regClose by adminViewModel.registrationClosingDate.collectAsState()

        // Without a logged-in user the screen is given the VRIJWILLIGER role.
        CalendarScreen(
            tasks = tasks,
            tourDate = tourDate,
            regOpenDate = regOpen,
            regCloseDate = regClose,
            onBack = { navController.popBackStack() },
            currentUserRole = loggedInUser?.role ?: UserRole.VRIJWILLIGER
        )
    }
}
