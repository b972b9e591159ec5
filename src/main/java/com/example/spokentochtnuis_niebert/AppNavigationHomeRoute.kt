/*
 * Connects the home destination to HomeScreen. It collects seven state flows from the admin and
 * group-details view models as Compose state and hands their current values to the screen. It also
 * passes remembered callbacks that send user actions back to view-model setters or to the
 * navigation controller. Data flows out of the view models and actions flow back in, and the class
 * is built once and then called as a composable through invoke.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.ui.screens.HomeScreen

class AppNavigationHomeRoute(private val adminViewModel: AdminManagementViewModel, private val groupDetailsViewModel: GroupDetailsViewModel, private val loggedInUser: User?, private val navController: NavHostController, private val userPreferences: UserPreferences) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // collectAsState ties each flow's latest emission to this composition; reading .value
        // below subscribes the composable, so any emission recomposes it with fresh values.
        val tourDateState: State<String> = adminViewModel.tourDate.collectAsState()
        val groupState: State<ParticipantGroup?> = groupDetailsViewModel.group.collectAsState()
        val checkedInCountState: State<Int> = adminViewModel.checkedInCount.collectAsState()
        val volunteerCountState: State<Int> = adminViewModel.volunteerCount.collectAsState()
        val isFinishedState: State<Boolean> = adminViewModel.isTourFinished.collectAsState()
        val isRegEnabledState: State<Boolean> = adminViewModel.isRegistrationEnabled.collectAsState()
        val isBoardGpsEnabledState: State<Boolean> = adminViewModel.isBoardGpsEnabled.collectAsState()
        val tourDate = tourDateState.value
        val group = groupState.value
        val checkedInCount = checkedInCountState.value
        val volunteerCount = volunteerCountState.value
        val isFinished = isFinishedState.value
        val isRegEnabled = isRegEnabledState.value
        val isBoardGpsEnabled = isBoardGpsEnabledState.value
        // Keyed on the State object, not its value, so the lambda outlives group changes yet reads
        // groupState.value at click time; with no group loaded it passes an empty id.
        val notificationsCleared: () -> Unit = remember(groupDetailsViewModel, groupState) {
            {
                groupDetailsViewModel.clearNotification(groupState.value?.id ?: "")
            }
        }
        // Remembered per view model, so HomeScreen gets the same lambda instance across
        // recompositions while adminViewModel is unchanged.
        val registrationEnabledChange = remember(adminViewModel) {
            { enabled: Boolean ->
                adminViewModel.setRegistrationEnabled(enabled)
            }
        }
        val boardGpsEnabledChange = remember(adminViewModel) {
            { enabled: Boolean ->
                adminViewModel.setBoardGpsEnabled(enabled)
            }
        }
        val tourFinishedChange = remember(adminViewModel) {
            { finished: Boolean ->
                adminViewModel.setTourFinished(finished)
            }
        }
        // Recreated only when the navigation controller changes; the route string goes to navigate
        // unaltered.
        val onNavigate = remember(navController) {
            { route: String ->
                navController.navigate(route)
            }
        }
        // The modifier and isGpsActive keep HomeScreen's defaults.
        HomeScreen(loggedInUser = loggedInUser, tourDateString = tourDate, myGroupStatus = group, onDismissNotification = notificationsCleared, checkedInCount = checkedInCount, volunteerCount = volunteerCount, isTourFinished = isFinished, isRegEnabled = isRegEnabled, isBoardGpsEnabled = isBoardGpsEnabled, onToggleRegistration = registrationEnabledChange, onToggleBoardGps = boardGpsEnabledChange, onToggleFinished = tourFinishedChange, onNavigate = onNavigate, userPreferences = userPreferences)
    }
}
