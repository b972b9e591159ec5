package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.CalendarScreen

/**
 * Content for the calendar destination. All inputs are State, so the reads below subscribe this
 * destination to their changes.
 */
internal class SharedAppCalendar(
    private val navController: NavHostController,
    private val tasks: State<List<Task>>,
    private val tourDate: State<String>,
    private val regOpen: State<String>,
    private val loggedInUser: State<User?>
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The three values are read outside the remember block, so a change to any of them
        // recomposes the whole block, not just the screen call.
        val taskList = tasks.value
        val tourDateValue = tourDate.value
        val regOpenValue = regOpen.value
        val onBack: () -> Unit = remember(navController) {
            {
                navController.popBackStack()
                Unit
            }
        }
        // With no logged-in user, the role falls back to VRIJWILLIGER. The fourth argument is an
        // empty string.
        CalendarScreen(
            taskList,
            tourDateValue,
            regOpenValue,
            "",
            onBack,
            loggedInUser.value?.role ?: UserRole.VRIJWILLIGER
        )
    }

}
