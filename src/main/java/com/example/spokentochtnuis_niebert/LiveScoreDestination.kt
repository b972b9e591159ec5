/*
 * Shows the live group scores and lets the screen switch the tour-finished flag through the admin
 * view model. The group list and the flag are read from state holders on each composition, so a
 * change in either redraws the screen.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.ui.screens.LiveScoreScreen

internal class LiveScoreDestination(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
    private val participantGroups: State<List<ParticipantGroup>>,
    private val isTourFinished: State<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Remembered per view model so the screen receives a stable callback.
        val onTourFinishedChange = remember(adminViewModel) { { finished: Boolean -> adminViewModel.setTourFinished(finished) } }

        LiveScoreScreen(
            groups = participantGroups.value,
            isTourFinished = isTourFinished.value,
            onTourFinishedChange = onTourFinishedChange,
            onBack = remember(navController) { { navController.popBackStack(); Unit } }
        )
    }
}
