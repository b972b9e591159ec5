/*
 * Shows the pending-user screen with the list from the admin view model's pendingSpoken flow, and
 * sends approve or reject for a user id back to that view model; back pops the navigation stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.ui.screens.PendingSpokenScreen

internal class PendingSpokenDestination(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController
) {

    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Collected as state so each new value the flow emits recomposes the screen with the
        // updated list.
        val pendingSpoken by adminViewModel.pendingSpoken.collectAsState()
        PendingSpokenScreen(
            pendingUsers = pendingSpoken,
            onApprove = { userId -> adminViewModel.approveUser(userId) },
            onReject = { userId -> adminViewModel.rejectUser(userId) },
            onBack = { navController.popBackStack() }
        )
    }
}
