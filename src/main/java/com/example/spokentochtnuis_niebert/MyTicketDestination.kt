/*
 * Shows the logged-in user's ticket together with their group, which comes from the group details
 * view model. It triggers notification effects when the screen reports a check-in. User and group
 * are read afresh on each composition.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.MyTicketScreen
import com.example.spokentochtnuis_niebert.util.BarcodeFactory

/**
 * Destination voor het persoonlijke ticketscherm.
 */
internal class MyTicketDestination(
    private val groupDetailsViewModel: GroupDetailsViewModel,
    private val navController: NavHostController,
    private val loggedInUser: State<User?>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // collectAsState subscribes for as long as this composable stays in the composition and
        // recomposes on each new group value.
        val groupState = groupDetailsViewModel.group.collectAsState()

        val user = loggedInUser.value
        val group = groupState.value
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        val context = LocalContext.current
        // Remembered without a key, so the lambda keeps the context captured at the first
        // composition.
        val triggerEffects = remember { { BarcodeFactory.triggerNotificationEffects(context) } }

        MyTicketScreen(
            loggedInUser = user,
            group = group,
            onBack = onBack,
            onCheckedIn = triggerEffects
        )
    }
}
