/*
 * Shows the route screen without passing it any data and only maps its three actions to
 * navigation. Back pops the stack, and the others push fixed route names.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.ui.screens.RouteScreen

class RouteScreenContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        RouteScreen(
            onBackClick = { navController.popBackStack() },
            onNavigateToBeheerKaart = { navController.navigate("route_beheer_kaart") },
            onNavigateToQuestionTest = { navController.navigate("question_test") }
        )
    }
}
