package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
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
): Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(p1: AnimatedContentScope, p2: NavBackStackEntry, p3: Composer, p4: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                -811223672,
                p4,
                -1,
                "com.example.spokentochtnuis_niebert.SharedApp.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SharedApp.kt:355)"
            )
        }
        // The three values are read outside the remember group, so a change to any of them
        // recomposes the whole block, not just the screen call.
        val taskList = tasks.value
        val tourDateValue = tourDate.value
        val regOpenValue = regOpen.value
        p3.startReplaceGroup(-1932741558)
        val backInvalid = p3.changedInstance(navController)
        val controller = navController
        var rememberedBack = p3.rememberedValue()
        if (backInvalid or (rememberedBack === Composer.Companion.Empty)) {
            rememberedBack = {
                controller.popBackStack()
                Unit
            }
            p3.updateRememberedValue(rememberedBack)
        }

        @Suppress("UNCHECKED_CAST")
        val onBack = rememberedBack as () -> Unit
        p3.endReplaceGroup()
        // With no logged-in user, the role falls back to VRIJWILLIGER. The fourth argument is an
        // empty string. The trailing Ints are the changed and default masks for this call and must
        // match CalendarScreen's parameter list.
        CalendarScreen(
            taskList,
            tourDateValue,
            regOpenValue,
            "",
            onBack,
            loggedInUser.value?.role ?: UserRole.VRIJWILLIGER,
            p3,
            3072,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
