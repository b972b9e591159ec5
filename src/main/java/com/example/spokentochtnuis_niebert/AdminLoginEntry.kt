/*
 * Shows the admin login screen, connects it to the auth view model and sends a signed-in user to a
 * route chosen by role. On entry the login state is reset, so a result left from an earlier visit
 * does not carry over. The screen's callbacks pass credentials, password resets and state resets
 * to the view model, and the shown state comes from the caller. On success, participants return
 * home, and every other role gets its own destination above home.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.AdminLoginScreen
import com.example.spokentochtnuis_niebert.ui.screens.LoginState

@Composable
fun AnimatedContentScope.AdminLoginEntry(
    authViewModel: AuthViewModel,
    userPreferences: UserPreferences,
    navigateHome: () -> Unit,
    navController: NavHostController,
    loginState: State<LoginState>,
    backStackEntry: NavBackStackEntry
) {
    // Keyed on Unit, this runs once when the entry enters composition, not on each recomposition.
    LaunchedEffect(Unit) { authViewModel.resetLoginState() }
    AdminLoginScreen(
        onLoginClick = { username, password -> authViewModel.signIn(username, password) },
        loginState = loginState.value,
        onResetLoginState = { authViewModel.resetLoginState() },
        onResetPassword = { email -> authViewModel.resetPassword(email) },
        userPreferences = userPreferences,
        onBack = navigateHome,
        onLoginSuccess = { user ->
            when (user.role) {
                UserRole.CHECKINMEDEWERKER -> navController.navigate("checkin") {
                    // With inclusive false, home stays on the stack while the login screen above
                    // it is removed, so Back from the check-in screen leads to home.
                    popUpTo("home") { inclusive = false }
                }

                UserRole.STARTER -> navController.navigate("starter_dashboard") {
                    popUpTo("home") { inclusive = false }
                }

                // Participants have no dashboard and simply leave through the same home callback
                // as the back button.
                UserRole.DEELNEMER -> navigateHome()
                else -> {
                    // The role's enum name becomes the path segment, so all remaining roles share
                    // one route pattern.
                    navController.navigate("admin_dashboard/${user.role.name}") {
                        popUpTo("home") { inclusive = false }
                    }
                }
            }
        }
    )
}
