/*
 * Connects the admin login screen to the auth view model, the stored user preferences and the
 * navigation controller held by this class. The screen reads the current login state on each
 * recomposition and sends sign-in, state-reset and password-reset actions straight to the view
 * model. On a successful login, a coroutine stores the session and then navigates to a screen
 * chosen by the user's role.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.AdminLoginScreen
import com.example.spokentochtnuis_niebert.ui.screens.LoginState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content for the Admin Login screen.
 */
class AdminLoginDestinationContent(
    private val authViewModel: AuthViewModel,
    private val userPreferences: UserPreferences,
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val loginState: State<LoginState>
) {
    /**
     * This is an extension on AnimatedContentScope, so it is called from inside a navigation
     * composable block; backStackEntry is received but not used.
     */
    @Composable
    fun AnimatedContentScope.Content(
        backStackEntry: NavBackStackEntry
    ) {
        // Reading loginState.value here subscribes this composable to the State, so each new login
        // state redraws the screen.
        AdminLoginScreen(
            modifier = Modifier,
            loginState = loginState.value,
            onLoginClick = authViewModel::signIn,
            onResetLoginState = authViewModel::resetLoginState,
            onResetPassword = authViewModel::resetPassword,
            userPreferences = userPreferences,
            onBack = { navController.popBackStack() },
            onLoginSuccess = { user ->
                scope.launch {
                    // The session is saved before any navigate call in the same coroutine, so it
                    // is written before the role-based destination is opened.
                    userPreferences.saveUserSession(user, true)
                    // Role-based navigation: each role goes to their primary screen
                    when (user.role) {
                        UserRole.CHECKINMEDEWERKER -> {
                            // Checkin workers go to the checkin screen
                            navController.navigate("checkin")
                        }
                        UserRole.STARTER -> {
                            // Starters go to the starter dashboard
                            navController.navigate("starter_dashboard")
                        }
                        UserRole.DEELNEMER -> {
                            // Participants go to home, dropping the admin login from the back stack
                            navController.navigate(AppDestinations.HOME.route) {
                                // Only this branch trims the back stack, and inclusive also
                                // removes the admin login itself. The other roles keep the login
                                // screen underneath, so pressing back returns to it.
                                popUpTo(AppDestinations.ADMIN_LOGIN.route) { inclusive = true }
                            }
                        }
                        else -> {
                            // Default to the Spooktocht 2026 screen
                            navController.navigate(AppDestinations.SPOOKTOCHT_2026.route)
                        }
                    }
                }
            }
        )
    }
}
