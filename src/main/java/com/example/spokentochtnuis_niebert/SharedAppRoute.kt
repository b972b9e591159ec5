/*
 * Connects the route screen to navigation. It passes three callbacks: one pops the back stack, and
 * the other two navigate to the fixed routes route_beheer_kaart and question_test. No State is
 * read here, so this content only changes when its controller does.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.RouteScreen

internal class SharedAppRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Three remembered callbacks follow, each keyed only on the controller instance. While the
        // same controller is used, all three callbacks survive recomposition unchanged.
        val onBack: () -> Unit = remember(navController) {
            {
                navController.popBackStack()
                Unit
            }
        }
        val onNavigateToBeheerKaart: () -> Unit = remember(navController) {
            {
                // These literals must match routes registered in the navigation graph; a mismatch
                // makes navigate throw when tapped, not during composition.
                navController.navigate(route = "route_beheer_kaart")
            }
        }
        val onNavigateToQuestionTest: () -> Unit = remember(navController) {
            {
                navController.navigate(route = "question_test")
            }
        }
        RouteScreen(
            onBack,
            onNavigateToBeheerKaart,
            onNavigateToQuestionTest
        )
    }

}
