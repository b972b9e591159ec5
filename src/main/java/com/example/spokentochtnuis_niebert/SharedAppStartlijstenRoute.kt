/*
 * Renders the start-lists destination. It reads the current participant groups and logged-in user
 * from their State holders and hands them to StartlijstenScreen, together with a back action that
 * pops the back stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.StartlijstenScreen

internal class SharedAppStartlijstenRoute(
    private val navController: NavHostController,
    private val participantGroups: State<List<ParticipantGroup>>,
    private val loggedInUser: State<User?>
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Reading both values here recomposes the route whenever the group list or the logged-in
        // user changes; a null user is passed on to the screen as is.
        val participantGroupsValue = participantGroups.value
        val loggedInUserValue = loggedInUser.value

        // Remembered per navController so the screen gets a stable callback.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

        StartlijstenScreen(
            groups = participantGroupsValue,
            loggedInUser = loggedInUserValue,
            onBack = onBack
        )
    }
}
