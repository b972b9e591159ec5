/*
 * Shows the profile destination for the logged-in user, who may be null. Back calls the supplied
 * navigateHome callback instead of popping the navigation controller.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.ProfileScreen

internal class AppNavigationProfileScreen(
    private val loggedInUser: User?,
    private val navigateHome: () -> Unit
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ProfileScreen(
            user = loggedInUser,
            onBack = navigateHome
        )
    }
}
