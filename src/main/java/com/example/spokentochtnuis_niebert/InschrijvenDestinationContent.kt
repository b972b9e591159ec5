/*
 * Connects the registration screen to a local view model, which holds slots, processing, errors
 * and checkout links, and to the shared admin view model, which holds registration status and
 * opening date. Each flow is collected as Compose state so that a new value redraws the screen,
 * and user actions go back as callbacks.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.ui.screens.InschrijvenScreen

import kotlinx.coroutines.CoroutineScope

/**
 * Content for the Inschrijven (Registration) screen.
 */
class InschrijvenDestinationContent(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val userPreferences: UserPreferences
) {
    /**
     * backStackEntry is received but not read.
     */
    @Composable
    fun AnimatedContentScope.Content(
        backStackEntry: NavBackStackEntry
    ) {
        // remember keeps one InschrijvenViewModel across recompositions, so its state survives
        // redraws. A new one is created only when this destination enters composition again.
        val viewModel = remember { InschrijvenViewModel(scope, userPreferences) }
        val slotRows by viewModel.slotRows.collectAsState()
        // Status and opening date come from the shared admin view model, not from the local one.
        val registrationStatus by adminViewModel.registrationStatus.collectAsState()
        val registrationOpeningDate by adminViewModel.registrationOpeningDate.collectAsState()
        val isProcessing by viewModel.isProcessing.collectAsState()
        val errorMessage by viewModel.errorMessage.collectAsState()
        val checkoutUrl by viewModel.checkoutUrl.collectAsState()

        // Going home pops the back stack instead of navigating to a route, and the onLocked
        // callback is passed unchanged to reserveSlot.
        InschrijvenScreen(
            slotRows = slotRows,
            registrationStatus = registrationStatus,
            registrationOpeningDate = registrationOpeningDate,
            isProcessing = isProcessing,
            errorMessage = errorMessage,
            checkoutUrl = checkoutUrl,
            onClearError = viewModel::clearError,
            onClearCheckout = viewModel::clearCheckoutUrl,
            onSaveInschrijving = viewModel::saveInschrijving,
            onNavigateHome = { navController.popBackStack() },
            onReserveSlot = { slotId, onLocked -> viewModel.reserveSlot(slotId, onLocked) },
            onReleaseReservation = { slotId -> viewModel.releaseReservation(slotId) }
        )
    }
}
