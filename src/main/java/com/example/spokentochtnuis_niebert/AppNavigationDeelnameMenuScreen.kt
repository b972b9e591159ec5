/*
 * Adapts DeelnameMenuScreen into a navigation destination that shows the registration status held
 * by the admin view model and routes each menu choice. Home goes through the supplied callback,
 * while the four other choices push their routes onto the shared controller.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.DeelnameMenuScreen

internal class AppNavigationDeelnameMenuScreen(
    private val adminViewModel: AdminManagementViewModel,
    private val navigateHome: () -> Unit,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Collecting the state flow makes this composable recompose whenever registrationStatus
        // emits, so the menu shows the latest value.
        val status by adminViewModel.registrationStatus.collectAsState()
        // Each navigate call adds an entry above this menu, so Back from those screens returns
        // here.
        DeelnameMenuScreen(
            status = status,
            navigateHome = navigateHome,
            navigateToInschrijven = { navController.navigate(AppDestinations.INSCHRIJVEN_FORM.route) },
            navigateToStartlijst = { navController.navigate(AppDestinations.STARTLIJSTEN.route) },
            navigateToInfo = { navController.navigate(AppDestinations.DEELNAME_INFO.route) },
            navigateToRegels = { navController.navigate(AppDestinations.DEELNAME_REGELS.route) }
        )
    }
}
