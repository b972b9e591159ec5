package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.example.spokentochtnuis_niebert.ui.screens.SpookRegistrationScreen

/**
 * Composes the Spook registration (ghost tour registration) screen.
 *
 * Simple wrapper that passes the navigate-home callback through.
 *
 * @param navigateHome Callback to navigate back to the home screen.
 */
class SpookRegistrationRouteContent(
    private val navigateHome: () -> Unit
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // No state is collected here; the screen receives only the home callback, passed through
        // unchanged.
        SpookRegistrationScreen(
            onNavigateHome = navigateHome
        )
    }
}
