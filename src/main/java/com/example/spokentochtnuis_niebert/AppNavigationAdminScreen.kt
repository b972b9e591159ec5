/*
 * Connects the group-administration destination to its view model and navigation controller. The
 * view model's group, user and ghost-manager streams are collected as Compose state, and absent
 * login data falls back to defaults. SpokenScreen edits go to the view model, while back and route
 * actions go to the navigation controller.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.SpokenScreen

internal class AppNavigationAdminScreen(
    private val adminViewModel: AdminManagementViewModel,
    private val loggedInUser: User?,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Groups and users start as empty lists, so the screen can render before their flows emit,
        // and each later emission recomposes it.
        val groups by adminViewModel.groups.collectAsState(emptyList<GhostGroup>())
        val users by adminViewModel.users.collectAsState(emptyList<User>())
        // No initial value is passed here, so this is read as a state flow and its current value
        // is shown at once.
        val ghostManagerUsername by adminViewModel.ghostManagerUsername.collectAsState()
        // With no logged-in user, the screen gets an empty username and the VRIJWILLIGER role
        // rather than a null user.
        val currentUsername = loggedInUser?.username ?: ""
        val currentUserRole = loggedInUser?.role ?: UserRole.VRIJWILLIGER

        // Setting a location moves to the map route with the group id as a query argument; for
        // example, id 7 gives route_beheer_kaart?groupId=7.
        SpokenScreen(
            currentUsername = currentUsername,
            currentUserRole = currentUserRole,
            ghostManagerUsername = ghostManagerUsername,
            users = users,
            groups = groups,
            onBack = { navController.popBackStack() },
            onNavigate = { route -> navController.navigate(route) },
            onCreateGroup = { name, members -> adminViewModel.createGroup(name, members) },
            onDeleteGroup = { groupId -> adminViewModel.deleteGroup(groupId) },
            onUpdateGroupName = { groupId, newName -> adminViewModel.updateGroupName(groupId, newName) },
            onAddMembers = { groupId, newMembers -> adminViewModel.addMembersToGroup(groupId, newMembers) },
            onRemoveMember = { groupId, username -> adminViewModel.removeMemberFromGroup(groupId, username) },
            onSetLocation = { groupId ->
                navController.navigate("route_beheer_kaart?groupId=$groupId")
            }
        )
    }
}
