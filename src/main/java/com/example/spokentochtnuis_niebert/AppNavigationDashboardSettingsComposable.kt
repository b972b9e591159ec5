/*
 * Renders DashboardSettingsScreen for its route. The screen gets the admin view model itself, the
 * user list collected from it and a back callback that pops the navigation stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.ui.screens.DashboardSettingsScreen

internal class AppNavigationDashboardSettingsComposable(
  private val adminViewModel: AdminManagementViewModel,
  private val navController: NavHostController,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    // Empty until the users flow emits its first list.
    val users by adminViewModel.users.collectAsState(emptyList())
    val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }

    // Arguments are passed by position, so their order must follow the screen's parameter list.
    DashboardSettingsScreen(
        onBack,
        adminViewModel,
        users,
    )
  }
}
