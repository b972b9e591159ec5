package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.StartlijstenScreen

/**
 * Composes the Startlijsten (start lists) screen.
 *
 * Collects participant groups from [AdminManagementViewModel] and wires
 * navigation-back as a stable lambda.
 *
 * @param adminViewModel ViewModel providing participant group data.
 * @param loggedInUser The logged-in user viewing the lists.
 * @param navController The navigation controller for back navigation.
 */
class StartlijstenRouteContent(
    private val adminViewModel: AdminManagementViewModel,
    private val loggedInUser: User?,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The list recomposes whenever participantGroups emits, while the user stays fixed for the
        // lifetime of this instance.
        val participantGroups by adminViewModel.participantGroups.collectAsState()
        // loggedInUser is set at construction, so showing a different user needs a new instance.
        val user = loggedInUser
        // The explicit type drops popBackStack's Boolean result; the lambda is rebuilt only if the
        // controller changes.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

        StartlijstenScreen(
            groups = participantGroups,
            loggedInUser = user,
            onBack = onBack
        )
    }
}
