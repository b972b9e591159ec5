/*
 * Feeds the live score screen from the admin view model by passing down the groups and finished
 * flag, and routes the screen's finish toggle to the view model and its back action to the back
 * stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.ui.screens.LiveScoreScreen

class LiveScoreScreenContent(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // collectAsState re-reads each flow when it emits, so any change recomposes the screen
        // with fresh values.
        val groups = adminViewModel.participantGroups.collectAsState().value
        val isFinished = adminViewModel.isTourFinished.collectAsState().value
        LiveScoreScreen(groups, isFinished, { adminViewModel.setTourFinished(it) }) { navController.popBackStack() }
    }
}
