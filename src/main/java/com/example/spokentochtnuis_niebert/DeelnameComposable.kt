/*
 * Builds the participation menu destination by reading the shared registration status and giving
 * the menu callbacks that either pop back or push one of four fixed routes.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.RegistrationStatus
import com.example.spokentochtnuis_niebert.ui.screens.DeelnameMenuScreen

/**
 * Keeping a State rather than a plain value lets invoke read the status at composition time, so a
 * later change recomposes the menu.
 */
class DeelnameComposable(
    private val navController: NavHostController,
    private val registrationStatus: State<RegistrationStatus>,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Gebruik de huidige registrationStatus
        val currentStatus = registrationStatus.value
        // Each route string must match a route registered in the navigation graph, or navigate
        // throws.
        DeelnameMenuScreen(
            status = currentStatus,
            navigateHome = { navController.popBackStack() },
            navigateToInschrijven = { navController.navigate("inschrijven_v2") },
            navigateToStartlijst = { navController.navigate("startlijsten_v2") },
            navigateToInfo = { navController.navigate("info_v2") },
            navigateToRegels = { navController.navigate("regels_v2") },
        )
    }
}
