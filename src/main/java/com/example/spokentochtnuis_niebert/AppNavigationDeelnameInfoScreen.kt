/*
 * Adapts DeelnameInfoScreen into a navigation destination that is invoked with the animation scope
 * and the back-stack entry.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.DeelnameInfoScreen

internal class AppNavigationDeelnameInfoScreen(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Back pops the top entry off the shared controller and returns to whichever screen
        // navigated here; the boolean from popBackStack is discarded.
        DeelnameInfoScreen(onBack = { navController.popBackStack() })
    }
}
