/*
 * Shows the admin home dashboard and routes each tapped dashboard block to a navigation
 * destination. The role comes from the "roleName" route argument, while the username and the
 * budget and declarations routing use the injected logged-in user. Counts, registration settings
 * and tasks are collected from the two view models as Compose state, so the screen recomposes
 * whenever any of them emits. Tapped blocks come back as label strings and are mapped to routes on
 * the shared NavHostController.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.AdminDashboardScreen

// ─── Admin home ───────────────────────────────────────────────────────────────
internal class AdminDashboardComposable(
    private val taskViewModel: TaskViewModel,
    private val adminViewModel: AdminManagementViewModel,
    private val loggedInUser: User?,
    private val navigateHome: () -> Unit,
    private val navController: NavHostController,
) {
    /**
     * As an operator function, an instance is called directly like a composable function, with the
     * navigation scope and back-stack entry passed in.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Unknown or missing role names fall back to volunteer
        val roleName = backStackEntry.arguments?.getString("roleName") ?: ""
        // Matching is exact and case-sensitive, so an empty or lowercase argument makes valueOf
        // throw an IllegalArgumentException, which the catch turns into VRIJWILLIGER.
        val currentUserRole = try {
            UserRole.valueOf(roleName)
        } catch (e: Exception) {
            UserRole.VRIJWILLIGER
        }

        // The tasks flow needs an initial empty list until it first emits, while the admin values
        // below are read without an initial value because collectAsState() without one requires a
        // StateFlow.
        val tasks by taskViewModel.tasks.collectAsState(initial = emptyList())
        val isRegEnabled by adminViewModel.isRegistrationEnabled.collectAsState()
        val approverUsername by adminViewModel.approverUsername.collectAsState()
        val groupCount by adminViewModel.groupCount
            .collectAsState()
        val volunteerCount by adminViewModel.volunteerCount
            .collectAsState()
        val participantCount by adminViewModel.participantCount
            .collectAsState()

        // With no logged-in user the username shown is an empty string.
        AdminDashboardScreen(
            currentUsername = loggedInUser?.username ?: "",
            currentUserRole = currentUserRole,
            tasks = tasks,
            participantCount = participantCount,
            volunteerCount = volunteerCount,
            groupCount = groupCount,
            isRegistrationEnabled = isRegEnabled,
            approverUsername = approverUsername,
            onToggleRegistration = { adminViewModel.setRegistrationEnabled(it) },
            onBlockClicked = { label -> onLabelSelected(navigateHome, navController, loggedInUser, label) }
        )
    }

    /**
     * The navigation callbacks and user are passed in explicitly and hold the same values as the
     * class fields.
     */
    private fun onLabelSelected(
        navigateHome: () -> Unit,
        navController: NavHostController,
        loggedInUser: User?,
        label: String
    ) {
        // Labels must match these strings exactly, including case and spaces; any other label does
        // nothing because the when has no else branch.
        when (label) {
            "HOME" -> navigateHome()
            "ROUTE 2026" -> navController.navigate("route_management")
            "BEHEER" -> navController.navigate("admin_management")
            "VRIJWILLIGERS" -> navController.navigate("vrijwilligers")
            "DEELNEMERS" -> navController.navigate("participants")
            "DRAAIBOEK" -> navController.navigate("tasks")
            "BUDGET" ->
                if (loggedInUser?.role == UserRole.SPOOK)
                    // Only a logged-in user whose role is SPOOK gets the group budget route; any
                    // other role, or no user at all, falls to "budget".
                    navController.navigate("spook_group_budget")
                else navController.navigate("budget")

            "SCORES" -> navController.navigate("score_overview")
            "SPOKEN" -> navController.navigate("spoken")
            "DECLARATIES" ->
                if (loggedInUser?.role == UserRole.SPOOK)
                    // Like BUDGET, this checks the logged-in user's stored role, not the role
                    // parsed from the route argument.
                    navController.navigate("spook_declarations")
                else navController.navigate("declarations")

            "INSTELLINGEN" -> navController.navigate("settings")
            "SCHMINK" -> navController.navigate("schmink_overview")
            "VRAGEN" -> navController.navigate("question_management")
            "KALENDER" -> navController.navigate("calendar")

            "MIJN TAKEN" -> navController.navigate("mijn_taken")

            "LIVE GPS" -> navController.navigate("live_gps")
            "AANMELDINGEN" -> navController.navigate("pending_spoken")
            "TELEFOONBOEK" -> navController.navigate("phonebook")
            "TAAK VERDELING" -> navController.navigate("task_distribution")
            "NIEUWS" -> navController.navigate("news_management")
            "PRIKBORD" -> navController.navigate("prikbord")
        }
    }
}
