/*
 * Builds the group-management screen from three observed states, the logged-in user, all users and
 * the ghost groups, reading each State's value during composition so the screen recomposes when
 * any of them changes. Group edits go straight to the admin view model, and navigation requests go
 * to the nav controller.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.SpokenScreen

class SharedAppSpoken(
    private val navController: NavHostController,
    private val adminViewModel: AdminManagementViewModel,
    private val loggedInUser: State<User?>,
    private val users: State<List<User>>,
    private val ghostGroups: State<List<GhostGroup>>
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Without a logged-in user the username falls back to empty and the role to
        // UserRole.SPOOK. The location callback builds a map route with the group id as a query
        // parameter, so id 7 yields "route_beheer_kaart?groupId=7".
        SpokenScreen(
            currentUsername = loggedInUser.value?.username ?: "",
            currentUserRole = loggedInUser.value?.role ?: UserRole.SPOOK,
            null,
            users = users.value,
            groups = ghostGroups.value,
            onBack = { navController.popBackStack() },
            onNavigate = { route -> navController.navigate(route) },
            onCreateGroup = { name, members -> adminViewModel.createGroup(name, members) },
            onDeleteGroup = { id -> adminViewModel.deleteGroup(id) },
            onUpdateGroupName = { id, name -> adminViewModel.updateGroupName(id, name) },
            onAddMembers = { id, members -> adminViewModel.addMembersToGroup(id, members) },
            onRemoveMember = { id, username -> adminViewModel.removeMemberFromGroup(id, username) },
            onSetLocation = { id -> navController.navigate("route_beheer_kaart?groupId=$id") }
        )
    }
}
