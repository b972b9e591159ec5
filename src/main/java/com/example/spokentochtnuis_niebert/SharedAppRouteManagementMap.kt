/*
 * Builds the admin route map destination from four caller-owned lists of ghost groups, question
 * moments and route A and B points, plus an optional groupId route argument.
 * RouteManagementMapScreen gets these values together with save and delete callbacks that go
 * straight to AdminManagementViewModel. Any update to one of the four States recomposes the map
 * with current data.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.RoutePoint
import com.example.spokentochtnuis_niebert.ui.screens.RouteManagementMapScreen

/**
 * Each State is read only inside invoke, so changes made elsewhere, including those made through
 * adminViewModel, show up on the next recomposition.
 */
internal class SharedAppRouteManagementMap(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
    private val ghostGroups: State<List<GhostGroup>>,
    private val questionMoments: State<List<QuestionMoment>>,
    private val routeAPoints: State<List<RoutePoint>>,
    private val routeBPoints: State<List<RoutePoint>>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // groupId is passed positionally and is null when the entry has no arguments bundle or no
        // groupId key.
        RouteManagementMapScreen(
            ghostGroups = ghostGroups.value,
            questionMoments = questionMoments.value,
            routeAPoints = routeAPoints.value,
            routeBPoints = routeBPoints.value,
            entry.arguments?.getString("groupId"),
            onSaveGhostLocation = adminViewModel::setActLocation,
            onSaveQuestion = adminViewModel::saveQuestionMoment,
            onDeleteQuestion = adminViewModel::deleteQuestionMoment,
            onBack = { navController.popBackStack() }
        )
    }
}
