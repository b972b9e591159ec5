/*
 * Builds the participant list destination. It collects the view model's participantGroups and
 * passes them to ParticipantListScreen, together with the user given to the constructor. That user
 * is fixed when the route object is built; it is not observed.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.ParticipantListScreen

class ParticipantListRoute(
    private val adminViewModel: AdminManagementViewModel,
    private val loggedInUser: User?,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val groups by adminViewModel.participantGroups.collectAsState()
        // popBackStack's Boolean result is dropped so that the lambda's type is () -> Unit.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }

        ParticipantListScreen(
            groups = groups,
            loggedInUser = loggedInUser,
            onBack = onBack
        )
    }
}
