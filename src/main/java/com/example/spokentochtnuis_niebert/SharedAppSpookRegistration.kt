/*
 * Shows the spook registration destination, whose home action pops the back stack instead of
 * navigating to a fixed route.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.SpookRegistrationScreen

internal class SharedAppSpookRegistration(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Popping returns to whichever destination opened registration, not to a named home route.
        SpookRegistrationScreen(
            onNavigateHome = { navController.popBackStack() }
        )
    }
}
