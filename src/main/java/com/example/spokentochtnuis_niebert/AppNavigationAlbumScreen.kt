/*
 * Adapts AlbumScreen into a navigation destination that is invoked with the animation scope and
 * the back-stack entry.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.example.spokentochtnuis_niebert.ui.screens.AlbumScreen

internal class AppNavigationAlbumScreen(
    private val navigateHome: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Back calls the navigateHome callback instead of popping the stack, so it goes wherever
        // that callback leads.
        AlbumScreen(
            onBackClick = navigateHome
        )
    }
}
