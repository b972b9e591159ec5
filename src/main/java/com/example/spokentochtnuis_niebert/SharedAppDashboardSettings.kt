/*
 * Gives the dashboard settings screen a back callback that pops the navigation stack, the admin
 * view model itself, and the current user list. The list is read from State on each composition,
 * so updates recompose the screen.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.DashboardSettingsScreen

internal class SharedAppDashboardSettings(
    private val navController: NavHostController,
    private val adminViewModel: AdminManagementViewModel,
    private val users: State<List<User>>
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Keyed on the controller, so the same lambda instance is passed on while the controller
        // stays unchanged.
        val onBack: () -> Unit = remember(navController) {
            {
                navController.popBackStack()
                Unit
            }
        }
        DashboardSettingsScreen(
            onBack,
            adminViewModel,
            users.value
        )
    }

}
