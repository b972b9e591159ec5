/*
 * Shows the route-management map destination by reading an optional group id from the back-stack
 * entry and collecting groups, question moments and both route point lists as Compose state. It
 * passes these to RouteManagementMapScreen, with map edits going to the view model and back
 * navigation popping the nav controller.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.RouteManagementMapScreen

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal class AppNavigationRouteManagementMapComposable(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Null when the entry carries no "groupId" argument; the screen then gets no selected
        // group. SpokenScreen passes "GROUP:" before the ghost group's id.
        val selectingGroupId = backStackEntry.arguments?.getString("groupId")?.removePrefix("GROUP:")
        // Each flow is collected separately, so an emission from any one recomposes the map with
        // the latest values of all four.
        val ghostGroups by adminViewModel.groups.collectAsState()
        val questions by adminViewModel.questionMoments.collectAsState()
        val routeAPoints by adminViewModel.routeAPoints.collectAsState()
        val routeBPoints by adminViewModel.routeBPoints.collectAsState()
        // For example, an argument of "GROUP:7" arrives here as "7", and a value without that
        // prefix passes through unchanged.
        RouteManagementMapScreen(
            ghostGroups = ghostGroups,
            questionMoments = questions,
            routeAPoints = routeAPoints,
            routeBPoints = routeBPoints,
            selectingGroupId = selectingGroupId,
            onSaveGhostLocation = { id, lat, lon -> adminViewModel.setActLocation(id, lat, lon) },
            onSaveQuestion = { adminViewModel.saveQuestionMoment(it) },
            onDeleteQuestion = { adminViewModel.deleteQuestionMoment(it) },
            onBack = { navController.popBackStack() },
        )
    }
}
