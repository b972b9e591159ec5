/*
 * Adapts the home destination to HomeScreen. It reads the current values of the held State objects
 * and builds stable callbacks that forward to the group-details view model, the admin view model
 * or the nav controller, then passes both to the screen. Reading each State inside invoke makes
 * this composable recompose when any of them changes. The class keeps no state of its own beyond
 * its constructor references, so the caller owns the states and view models.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.ui.screens.HomeScreen

internal class SharedAppHomeRoute(
    private val loggedInUser: State<User?>,
    private val groupDetailsViewModel: GroupDetailsViewModel,
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
    private val userPreferences: UserPreferences,
    private val tourDate: State<String>,
    private val groupStatus: State<ParticipantGroup?>,
    private val checkedInCount: State<Int>,
    private val volunteerCount: State<Int>,
    private val isTourFinished: State<Boolean>,
    private val isRegEnabled: State<Boolean>,
    private val isBoardGpsEnabled: State<Boolean>
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Each read of .value registers that State with the current composition, so a change in
        // any of these eight values triggers recomposition of this route.
        val loggedInUserValue = loggedInUser.value
        val tourDateValue = tourDate.value
        val groupStatusValue = groupStatus.value
        val checkedInCountValue = checkedInCount.value
        val volunteerCountValue = volunteerCount.value
        val isTourFinishedValue = isTourFinished.value
        val isRegEnabledValue = isRegEnabled.value
        val isBoardGpsEnabledValue = isBoardGpsEnabled.value

        // The lambda reads loggedInUser.value when invoked rather than the snapshot above, so it
        // clears the notification for whoever is logged in at click time; with no user it does
        // nothing.
        val onClearNotification: () -> Unit = remember(loggedInUser, groupDetailsViewModel) {
            {
                loggedInUser.value?.let { groupDetailsViewModel.clearNotification(it.username) }
            }
        }

        // Toggles are forwarded to the admin view model unchanged; keying remember on it keeps
        // these lambdas identical across recompositions.
        val onRegEnabled = remember(adminViewModel) { { enabled: Boolean -> adminViewModel.setRegistrationEnabled(enabled) } }
        val onBoardGps = remember(adminViewModel) { { enabled: Boolean -> adminViewModel.setBoardGpsEnabled(enabled) } }
        val onTourFinished = remember(adminViewModel) { { finished: Boolean -> adminViewModel.setTourFinished(finished) } }
        // The route string goes straight to navigate, so it must match a destination registered in
        // the nav graph or navigation throws.
        val onNavigate = remember(navController) { { route: String -> navController.navigate(route) } }

        HomeScreen(
            loggedInUser = loggedInUserValue,
            tourDateString = tourDateValue,
            myGroupStatus = groupStatusValue,
            onDismissNotification = onClearNotification,
            checkedInCount = checkedInCountValue,
            volunteerCount = volunteerCountValue,
            isTourFinished = isTourFinishedValue,
            isRegEnabled = isRegEnabledValue,
            isBoardGpsEnabled = isBoardGpsEnabledValue,
            onToggleRegistration = onRegEnabled,
            onToggleBoardGps = onBoardGps,
            onToggleFinished = onTourFinished,
            onNavigate = onNavigate,
            userPreferences = userPreferences
        )
    }
}
