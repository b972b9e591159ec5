/*
 * Wraps the album screen as a callable navigation destination whose only action, going back, pops
 * the current entry off the navigation back stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.ui.screens.AlbumScreen

class AlbumComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Popping returns to whichever destination lies beneath this one on the back stack.
        AlbumScreen(
            onBackClick = { navController.popBackStack() },
        )
    }
}
