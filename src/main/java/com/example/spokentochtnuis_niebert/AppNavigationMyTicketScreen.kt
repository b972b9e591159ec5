/*
 * Adapts MyTicketScreen into a navigation destination. It passes the logged-in user, the group
 * observed from GroupDetailsViewModel, a home callback and a vibration action. The user is fixed
 * when the class is constructed, while the group follows the view model through recomposition.
 */
package com.example.spokentochtnuis_niebert

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.MyTicketScreen

internal class AppNavigationMyTicketScreen(
    private val groupDetailsViewModel: GroupDetailsViewModel,
    private val loggedInUser: User?,
    private val navigateHome: () -> Unit,
    private val vibrator: Vibrator,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // This composable recomposes each time the group flow emits, and the current value is
        // handed to the screen unchanged.
        val group by groupDetailsViewModel.group.collectAsState()
        // Vibration only runs on API 26 and higher, where VibrationEffect exists; on older devices
        // the callback does nothing.
        val onVibrate = {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // This is a single 500 ms pulse at the device's default amplitude.
                    vibrator.vibrate(
                        VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE)
                    )
                } catch (e: Exception) {
                    // Trillen is optioneel; fouten worden genegeerd
                }
            }
        }
        MyTicketScreen(loggedInUser, group, navigateHome, onVibrate)
    }
}
