/*
 * Adapts PendingSpokenScreen into a navigation destination that lists the pending entries from the
 * admin view model and wires approve and reject directly to its methods.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.PendingSpokenScreen

internal class AppNavigationPendingSpokenScreen(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Observing the flow here means the list redraws whenever pendingSpoken emits a new value.
        val pendingSpoken by adminViewModel.pendingSpoken.collectAsState()
        PendingSpokenScreen(
            pendingUsers = pendingSpoken,
            onApprove = adminViewModel::approveUser,
            onReject = adminViewModel::rejectUser,
            onBack = { navController.popBackStack() }
        )
    }
}
