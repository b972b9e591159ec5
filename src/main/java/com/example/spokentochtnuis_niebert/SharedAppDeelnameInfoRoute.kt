/*
 * Shows the participation info screen as a navigation destination, giving it a plain Modifier and
 * a back action that pops the navigation back stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.ui.screens.DeelnameInfoScreen

internal class SharedAppDeelnameInfoRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val modifier = Modifier

        // Keyed on navController, so the same lambda survives recompositions and is rebuilt only
        // if a different controller is passed in.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

        DeelnameInfoScreen(modifier = modifier, onBack = onBack)
    }
}
