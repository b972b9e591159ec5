/*
 * Shows the starter screen using the given view model, and its back action pops the navigation
 * back stack to return to the destination below.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.StarterScreen

@Composable
fun AnimatedContentScope.StarterDestination(
    backStackEntry: NavBackStackEntry,
    starterViewModel: StarterViewModel,
    navController: NavHostController
) {
    StarterScreen(
        viewModel = starterViewModel,
        onBack = { navController.popBackStack() }
    )
}
