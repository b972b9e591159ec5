/*
 * Connects the admin management route to AdminManagementScreen. It collects users and participant
 * groups from the view model as Compose state. User edits go to the view model through callbacks,
 * and navigation requests go to the controller.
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
import com.example.spokentochtnuis_niebert.ui.screens.AdminManagementScreen

internal class AppNavigationAdminManagementComposable(
  private val adminViewModel: AdminManagementViewModel,
  private val navController: NavHostController,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    // Starts as an empty list until the users flow emits, so the screen can draw before any data
    // arrives.
    val users by adminViewModel.users.collectAsState(emptyList())
    // No initial value is given, so participantGroups must be a StateFlow whose current value is
    // read at once.
    val groups by adminViewModel.participantGroups.collectAsState()
    // Each callback is remembered with its target as the key, so the same lambda is reused across
    // recompositions until that object changes.
    val onAddUser =
        remember<(User) -> Unit>(adminViewModel) { { newUser -> adminViewModel.addUser(newUser) } }
    val onDeleteUser =
        remember<(String) -> Unit>(adminViewModel) { { userId -> adminViewModel.deleteUser(userId) } }
    val onSyncUsers =
        remember<() -> Unit>(adminViewModel) { { adminViewModel.syncUsersToAuth() } }
    val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    val onNavigate =
        remember<(String) -> Unit>(navController) { { route -> navController.navigate(route) } }

    // The leading parameter keeps its default value.
    AdminManagementScreen(
        users = users,
        groups = groups,
        onAddUser = onAddUser,
        onDeleteUser = onDeleteUser,
        onSyncUsers = onSyncUsers,
        onBack = onBack,
        onNavigate = onNavigate,
    )
  }
}
