/*
 * Shows the results screen from the participant groups and tour-finished flag that the admin view
 * model exposes, read-only here. Unlike the live score screen, it passes no finish toggle, only a
 * back action that pops the back stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.ui.screens.UitslagenScreen

class UitslagenScreenContent(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val groups = adminViewModel.participantGroups.collectAsState().value
        val isFinished = adminViewModel.isTourFinished.collectAsState().value
        UitslagenScreen(groups, isFinished) { navController.popBackStack() }
    }
}
