package com.example.spokentochtnuis_niebert

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.ui.screens.StartRouteScreen

/**
 * Composes the route start screen.
 *
 * Starting a route starts the tour and navigates to the ghost tour screen,
 * keeping home on the back stack. Also provides a vibration callback that
 * uses the [Vibrator] for haptic feedback.
 *
 * @param navController The navigation controller for back navigation and
 * navigation to the ghost tour screen.
 * @param groupDetailsViewModel ViewModel for the current group that starts the tour.
 * @param vibrator System vibrator used for starting haptic feedback.
 */
class StartRouteContent(
    private val navController: NavHostController,
    private val groupDetailsViewModel: GroupDetailsViewModel,
    private val vibrator: Vibrator
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Keyed on both objects because the lambda captures both.
        val onStartTocht = remember(groupDetailsViewModel, navController) {
            { routeId: String ->
                groupDetailsViewModel.startTour(routeId)
                // startTour runs before navigation, so the tour is started by the time the ghost
                // tour screen opens.
                navController.navigate("spooktocht2026") {
                    // Pops everything above home but keeps home itself, so back from the ghost
                    // tour returns home.
                    popUpTo("home") { inclusive = false }
                }
            }
        }
        val onVibrateStart = remember(vibrator) {
            {
                // VibrationEffect exists only from API 26, so older devices get no vibration at
                // all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // A one-shot 500 ms pulse at default amplitude; any exception is swallowed
                        // so a failing vibrate call never interrupts starting the route.
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                    } catch (_: Exception) { }
                }
            }
        }

        StartRouteScreen(
            onBack = onBack,
            onStartTocht = onStartTocht,
            onVibrateStart = onVibrateStart,
            groupDetailsViewModel = groupDetailsViewModel
        )
    }
}
