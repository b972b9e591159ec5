/*
 * Builds the modal navigation drawer as a composable lambda object. It reads the user,
 * tour-finished and update-available flags from Compose State and passes them to DrawerContent.
 * Every item click first launches the drawer close and then navigates; a LOGOUT item also signs
 * out and clears the stored session before going to HOME.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.ui.components.DrawerContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Gedeelde DrawerContent met centrale navigatielogica.
 */
class SharedAppDrawerContent(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val authViewModel: AuthViewModel,
    private val userPreferences: UserPreferences,
    private val navController: NavHostController,
    private val loggedInUserState: State<User?>,
    private val isTourFinishedState: State<Boolean>,
    private val isUpdateAvailableState: State<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ModalDrawerSheet() {
            val loggedInUser = loggedInUserState.value
            val isTourFinished = isTourFinishedState.value
            val isUpdateAvailable = isUpdateAvailableState.value
            // The close runs in a launched coroutine, so the navigation below starts without
            // waiting for the drawer to finish closing.
            DrawerContent(user = loggedInUser, isTourFinished = isTourFinished, isUpdateAvailable = isUpdateAvailable, onItemClick = { dest ->
                scope.launch { drawerState.close() }
                if (dest == AppDestinations.LOGOUT) {
                    // Signing out and clearing the session both come before the navigate call, so
                    // HOME is opened after the logout has been requested.
                    authViewModel.signOut()
                    userPreferences.clearSession()
                    navController.navigate(AppDestinations.HOME.route) {
                        popUpTo(0) { inclusive = true }
                    }
                } else {
                    // Other destinations navigate by route with default options, so each click
                    // pushes one new back-stack entry.
                    navController.navigate(dest.route)
                }
            })
        }
    }
}
