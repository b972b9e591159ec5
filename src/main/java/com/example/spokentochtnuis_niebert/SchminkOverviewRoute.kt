/*
 * Builds the schmink overview destination from two view models. It shows users from the admin view
 * model and appointments and time slots from the schmink view model. It passes a booking callback
 * that writes back to the schmink view model. The screen's onSaveDetails maps straight onto
 * bookAppointment, so saving details from the screen counts as booking the appointment.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.SchminkAppointment
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.SchminkOverviewScreen

class SchminkOverviewRoute(
    private val adminViewModel: AdminManagementViewModel,
    private val schminkViewModel: SchminkViewModel,
    private val loggedInUser: User?,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The list is empty until the users flow emits for the first time. The screen must handle
        // an empty list.
        val users by adminViewModel.users.collectAsState(initial = emptyList())
        val appointments by schminkViewModel.appointments.collectAsState()
        // timeSlots is read as a plain property, not collected as state like the two values above.
        val timeSlots = schminkViewModel.timeSlots
        // Keyed on the view model so booking always goes to the current instance.
        val onBook = remember(schminkViewModel) { { appointment: SchminkAppointment -> schminkViewModel.bookAppointment(appointment) } }
        // The trailing Unit discards popBackStack's Boolean, so the lambda fits the () -> Unit
        // callback.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }

        SchminkOverviewScreen(
            loggedInUser = loggedInUser,
            users = users,
            appointments = appointments,
            timeSlots = timeSlots,
            onSaveDetails = onBook,
            onBack = onBack
        )
    }
}
