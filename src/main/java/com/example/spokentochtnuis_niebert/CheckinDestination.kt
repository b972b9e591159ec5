/*
 * Shows the check-in screen using the given view model, and its back action pops the navigation
 * back stack. Confirming a check-in causes no navigation from here.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.CheckinScreen

@Composable
fun AnimatedContentScope.CheckinDestination(
    backStackEntry: NavBackStackEntry,
    checkinViewModel: CheckinViewModel,
    navController: NavHostController
) {
    CheckinScreen(
        viewModel = checkinViewModel,
        onBack = { navController.popBackStack() },
        onCheckinConfirmed = { }
    )
}
