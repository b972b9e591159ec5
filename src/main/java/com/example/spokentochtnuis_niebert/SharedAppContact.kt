/*
 * Hosts ContactScreen as a navigation destination, giving it a back action bound to the shared
 * NavHostController.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.ContactScreen

internal class SharedAppContact(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Back pops the current entry, returning to whatever destination lies beneath it.
        ContactScreen(
            onBack = { navController.popBackStack() }
        )
    }
}
