/*
 * Shows the check-in screen with the shared check-in view model and supplies its permission
 * callback. That callback opens the system Bluetooth settings and falls back to the general
 * settings screen if that launch throws.
 */
package com.example.spokentochtnuis_niebert

import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.example.spokentochtnuis_niebert.ui.screens.CheckinScreen

@Composable
fun AnimatedContentScope.CheckinEntry(
    checkinViewModel: CheckinViewModel,
    navigateHome: () -> Unit,
    context: Context,
    backStackEntry: NavBackStackEntry
) {
    CheckinScreen(
        viewModel = checkinViewModel,
        onBack = navigateHome,
        onRequestPermissions = {
            try {
                val intent = Intent("android.settings.BLUETOOTH_SETTINGS")
                context.startActivity(intent)
            } catch (e: Exception) {
                // Reached when startActivity throws for the Bluetooth action, for example when no
                // activity handles it.
                val intent = Intent("android.settings.SETTINGS")
                context.startActivity(intent)
            }
        }
    )
}
