/*
 * Connects the user administration screen to the navigation host. On each composition it reads the
 * current user list and participant-group list from the two State holders. It then passes the
 * screen five callbacks. Three of them forward to the admin view model: add a user, delete a user
 * by uid, and sync users to auth. The other two drive the NavHostController, one popping the back
 * stack and one navigating to a given route. Because both lists are read inside invoke, a change
 * to either State recomposes this content. The callbacks are created again only when their view
 * model or controller key changes.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.AdminManagementScreen

/**
 * Content for the user administration destination. Each callback is remembered on its own so it
 * can be reused independently across recompositions.
 */
internal class SharedAppAdminManagement(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
    private val users: State<List<User>>,
    private val participantGroups: State<List<ParticipantGroup>>
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Reading .value here subscribes this composition to the State, so a new user list
        // recomposes the destination and the screen gets the fresh list.
        val userList = users.value
        val groupList = participantGroups.value
        val onAddUser: (User) -> Unit = remember(adminViewModel) {
            { user: User ->
                adminViewModel.addUser(user)
                Unit
            }
        }
        val onDeleteUser: (String) -> Unit = remember(adminViewModel) {
            { uid: String ->
                adminViewModel.deleteUser(uid)
                Unit
            }
        }
        val onSyncUsers: () -> Unit = remember(adminViewModel) {
            {
                adminViewModel.syncUsersToAuth()
                Unit
            }
        }
        val onBack: () -> Unit = remember(navController) {
            {
                // The Boolean from popBackStack, which is false when nothing could be popped, is
                // discarded.
                navController.popBackStack()
                Unit
            }
        }
        // The route string passes straight through, so the screen picks the destination; a route
        // missing from the navigation graph makes navigate throw when the callback runs.
        val onNavigate: (String) -> Unit = remember(navController) {
            { route: String ->
                navController.navigate(route = route)
            }
        }
        // The first argument is the default Modifier. Keep the order in step with
        // AdminManagementScreen's parameter list if it changes.
        AdminManagementScreen(
            Modifier,
            userList,
            groupList,
            onAddUser,
            onDeleteUser,
            onSyncUsers,
            onBack,
            onNavigate
        )
    }

}
