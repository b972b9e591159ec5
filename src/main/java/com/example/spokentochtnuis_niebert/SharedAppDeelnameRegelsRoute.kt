/*
 * Shows the participation rules screen as a navigation destination, with a plain Modifier and a
 * back action that pops the current entry off the back stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.ui.screens.DeelnameRegelsScreen

internal class SharedAppDeelnameRegelsRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val modifier = Modifier

        // The remembered lambda keeps one identity across recompositions and is recreated only
        // when navController itself changes.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

        DeelnameRegelsScreen(modifier = modifier, onBack = onBack)
    }
}
