/*
 * Builds the volunteers destination. It collects users from the admin view model and gives the
 * screen two callbacks: one to go back, and one that hands text to the system share sheet. The
 * screen decides which text it shares.
 */
package com.example.spokentochtnuis_niebert

import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.VrijwilligersScreen

class VrijwilligersScreenRoute(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
    private val context: Context
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val users by adminViewModel.users.collectAsState(initial = emptyList())
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        val onShare = remember(context) {
            { text: String ->
                val sendIntent: Intent = Intent().apply {
                    // ACTION_SEND together with EXTRA_TEXT is the standard way to share a single
                    // piece of text.
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, text)
                    // This MIME type limits the choices to apps that accept plain text.
                    type = "text/plain"
                }
                // Wrapping the intent in a chooser makes the system ask for a target every time,
                // even if the user has set a default. A null title uses the system's own heading.
                context.startActivity(Intent.createChooser(sendIntent, null))
            }
        }

        VrijwilligersScreen(
            users = users,
            onBack = onBack,
            onShareList = onShare
        )
    }
}
