/*
 * Restricts the admin dashboard to the main admin and board roles, then feeds the dashboard screen
 * from shared state holders. Each composition reads the logged-in user, the task, user and group
 * lists, and the registration flag, and derives counts from them. The screen gets two callbacks:
 * one toggles registration through the view model, and one maps block labels to navigation routes.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.AdminDashboardScreen

/**
 * The state holders are owned elsewhere. Reading their values inside invoke makes the dashboard
 * recompose whenever they change.
 */
internal class AdminDashboardDestination(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
    private val loggedInUser: State<User?>,
    private val tasks: State<List<Task>>,
    private val users: State<List<User>>,
    private val participantGroups: State<List<ParticipantGroup>>,
    private val isRegEnabled: State<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Alleen hoofdbeheer en bestuur mogen het dashboard zien; anderen gaan terug naar home
        val role = loggedInUser.value?.role
        // A null user gives a null role, which fails both comparisons, so logged-out visitors are
        // also sent home.
        if (role != UserRole.MAIN_ADMIN && role != UserRole.BESTUUR) {
            // Navigating inside an effect keyed on Unit runs once per entry rather than on every
            // recomposition. The dashboard leaves the back stack, so back does not return to it.
            LaunchedEffect(Unit) {
                // Popping up to home inclusively removes the existing home entry and everything
                // above it, then pushes a fresh home entry.
                navController.navigate(AppDestinations.HOME.route) { popUpTo(AppDestinations.HOME.route) { inclusive = true } }
            }
            // Returning early keeps the dashboard from being composed for a role that is not
            // allowed.
            return
        }

        // Past the role check the user is never null, so these fallbacks only satisfy the nullable
        // type.
        val username = loggedInUser.value?.username ?: ""
        val currentRole = loggedInUser.value?.role ?: UserRole.BESTUUR
        val taskList = tasks.value
        // Every role other than DEELNEMER counts as staff, admins included. With 5 users of whom 3
        // are DEELNEMER, this gives 3 participants and 2 staff.
        val participantCount = users.value.count { it.role == UserRole.DEELNEMER }
        val staffCount = users.value.count { it.role != UserRole.DEELNEMER }
        val groupCount = participantGroups.value.size
        val regEnabled = isRegEnabled.value
        
        // Keyed on the view model, so the same lambda instance survives recompositions.
        val onRegEnabledChange = remember(adminViewModel) { { enabled: Boolean -> adminViewModel.setRegistrationEnabled(enabled) } }

        // Translates a clicked dashboard block label into a route. For example, "BUDGET" becomes
        // "budget", and any label not listed falls through to the literal "home" route.
        val onNavigate = remember(navController) {
            { route: String ->
                val targetRoute = when (route) {
                    "BEHEER" -> "admin_management"
                    "SPOKEN" -> "spoken"
                    "SCHMINK" -> "schmink"
                    "DEELNEMERS" -> "participants"
                    "TAAK VERDELING" -> "task_distribution"
                    "BUDGET" -> "budget"
                    "ROUTE 2026" -> "route_management"
                    "DRAAIBOEK" -> "tasks"
                    "LIVE GPS" -> "live_gps"
                    "SCORES" -> "score_overview"
                    "AANMELDINGEN" -> "pending_spoken_management"
                    "TELEFOONBOEK" -> "phonebook"
                    "PRIKBORD" -> "prikbord"
                    "VRAGEN" -> "question_management"
                    "NIEUWS" -> "news_management"
                    "CONTACT" -> AppDestinations.CONTACT.route
                    "DECLARATIES" -> "declarations"
                    "VRIJWILLIGERS" -> "vrijwilligers"
                    "MIJN TAKEN" -> "mijn_taken"
                    "MIJN PROFIEL" -> "profile"
                    "INSTELLINGEN" -> "settings"
                    "HOME" -> AppDestinations.HOME.route
                    "KALENDER" -> "calendar"
                    else -> "home"
                }
                // No pop options are given, so each target is pushed above the dashboard and back
                // returns to it.
                navController.navigate(targetRoute)
            }
        }

        // The staff count is passed in as the volunteer count.
        AdminDashboardScreen(
            currentUsername = username,
            currentUserRole = currentRole,
            tasks = taskList,
            participantCount = participantCount,
            volunteerCount = staffCount,
            groupCount = groupCount,
            isRegistrationEnabled = regEnabled,
            onToggleRegistration = onRegEnabledChange,
            onBlockClicked = onNavigate
        )
    }
}
