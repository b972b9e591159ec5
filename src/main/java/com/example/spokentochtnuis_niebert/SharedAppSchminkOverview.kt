/*
 * Shows the schmink overview. A view model, created once with the given coroutine scope, supplies
 * the appointments as collected state and a list of time slots. The screen receives these along
 * with the logged-in user and the user list, both read from State. Booking goes through a
 * remembered callback that forwards the appointment to the view model, and back pops the
 * navigation stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.SchminkAppointment
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.SchminkOverviewScreen
import kotlinx.coroutines.CoroutineScope

/**
 * Content for the schmink overview destination.
 */
internal class SharedAppSchminkOverview(
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val loggedInUser: State<User?>,
    private val users: State<List<User>>
) {
    /**
     * Only unwraps the collected State; the read happens during invoke, so a new appointment list
     * recomposes the screen.
     */
    private fun appointmentsValue(appointments: State<List<SchminkAppointment>>): List<SchminkAppointment> {
        return appointments.value
    }

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The view model is built once and reused afterwards. It is not re-keyed on scope, so the
        // first scope stays in use while this destination remains composed.
        val schminkVM = remember { SchminkViewModel(scope) }
        val appointments = schminkVM.appointments.collectAsState()
        val user = loggedInUser.value
        val userList = users.value
        val appointmentList = appointmentsValue(appointments)
        val timeSlots = schminkVM.timeSlots
        // Keyed on the view model, which the earlier remember keeps the same, so this callback is
        // created once while the destination stays composed.
        val onBookAppointment: (SchminkAppointment) -> Unit = remember(schminkVM) {
            { appointment: SchminkAppointment ->
                schminkVM.bookAppointment(appointment)
                Unit
            }
        }
        val onBack: () -> Unit = remember(navController) {
            {
                navController.popBackStack()
                Unit
            }
        }
        SchminkOverviewScreen(
            user,
            userList,
            appointmentList,
            timeSlots,
            onBookAppointment,
            onBack
        )
    }

}
