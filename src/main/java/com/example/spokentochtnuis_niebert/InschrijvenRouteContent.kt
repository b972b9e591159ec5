/*
 * Bridges the registration wizard screen to its two ViewModels. On each recomposition it reads six
 * state flows (slots, registration status and opening date, processing flag, error and checkout
 * URL) and passes their current values down to the screen. User actions flow back up through
 * callbacks that forward to InschrijvenViewModel or pop the navigation back stack. The class is
 * itself the composable content of a navigation destination, so the host calls invoke with an
 * animation scope and a back stack entry, neither of which is used here.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.ui.screens.InschrijvenScreen

/**
 * Composes the Inschrijven (registration) wizard screen.
 *
 * Creates [InschrijvenScreen] and wires ViewModel operations (slot reservation,
 * saving the registration, release, state clearing) as stable remember-wrapped lambdas.
 *
 * @param inschrijvenViewModel ViewModel for booking state and registration flow.
 * @param adminViewModel ViewModel providing the registration status and opening date.
 * @param navController The navigation controller for back navigation.
 */
class InschrijvenRouteContent(
    private val inschrijvenViewModel: InschrijvenViewModel,
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // collectAsState subscribes while this content is in composition, and each new emission
        // triggers a recomposition that passes the latest value to the screen.
        val slotRows by inschrijvenViewModel.slotRows.collectAsState()
        val registrationStatus by adminViewModel.registrationStatus.collectAsState()
        val regOpenDate by adminViewModel.registrationOpeningDate.collectAsState()
        val isProcessing by inschrijvenViewModel.isProcessing.collectAsState()
        val errorMessage by inschrijvenViewModel.errorMessage.collectAsState()
        val checkoutUrl by inschrijvenViewModel.checkoutUrl.collectAsState()

        // Each callback is remembered with its ViewModel or controller as the key, so the screen
        // gets the same lambda instance across recompositions and only receives a new one when a
        // different instance is supplied.
        val onClearError = remember(inschrijvenViewModel) { { inschrijvenViewModel.clearError() } }
        val onClearCheckout = remember(inschrijvenViewModel) { { inschrijvenViewModel.clearCheckoutUrl() } }
        val onSaveInschrijving = remember(inschrijvenViewModel) {
            { firstName: String, lastName: String, phone: String, email: String, woonplaats: String,
              groupId: String, route: String, time: String, members: String ->
                inschrijvenViewModel.saveInschrijving(firstName, lastName, phone, email, woonplaats, groupId, route, time, members)
            }
        }
        // Declaring the type as () -> Unit discards the Boolean that popBackStack returns.
        val onNavigateHome: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // onLocked is handed straight to reserveSlot, so the ViewModel alone decides whether and
        // when it runs.
        val onReserveSlot = remember(inschrijvenViewModel) {
            { groupId: String, onLocked: () -> Unit ->
                inschrijvenViewModel.reserveSlot(groupId, onLocked)
            }
        }
        val onReleaseReservation = remember(inschrijvenViewModel) {
            { groupId: String -> inschrijvenViewModel.releaseReservation(groupId) }
        }

        InschrijvenScreen(
            slotRows = slotRows,
            registrationStatus = registrationStatus,
            registrationOpeningDate = regOpenDate,
            isProcessing = isProcessing,
            errorMessage = errorMessage,
            checkoutUrl = checkoutUrl,
            onClearError = onClearError,
            onClearCheckout = onClearCheckout,
            onSaveInschrijving = onSaveInschrijving,
            onNavigateHome = onNavigateHome,
            onReserveSlot = onReserveSlot,
            onReleaseReservation = onReleaseReservation
        )
    }
}
