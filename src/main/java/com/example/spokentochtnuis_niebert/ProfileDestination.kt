/*
 * Shows the profile screen for the current logged-in user, who may be null, and pops the
 * navigation stack on back.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.ProfileScreen

internal class ProfileDestination(
    private val navController: NavHostController,
    private val loggedInUser: State<User?>
) {

    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Reading loggedInUser.value during composition means any change to that state recomposes
        // the profile.
        ProfileScreen(
            user = loggedInUser.value,
            onBack = { navController.popBackStack() }
        )
    }
}
