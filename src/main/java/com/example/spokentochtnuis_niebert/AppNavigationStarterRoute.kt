/*
 * Wraps StarterScreen as a callable route object whose invoke passes the stored view model and
 * navigateHome callback straight to the screen.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.example.spokentochtnuis_niebert.ui.screens.StarterScreen

class AppNavigationStarterRoute(private val starterViewModel: StarterViewModel, private val navigateHome: () -> Unit) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        StarterScreen(starterViewModel, navigateHome)
    }
}
