/*
 * Renders the admin route-tracking screen by unwrapping each State holder into a plain list and
 * passing it down. The screen's confirmed-location event goes to the admin view model and its back
 * event to the navigation controller. All state stays with the caller, and this function keeps
 * none of its own.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.ActInfo
import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.LiveLocation
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.RoutePoint
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.AdminRouteTrackingScreen

@Composable
fun AnimatedContentScope.AdminRouteTrackingDestination(
    backStackEntry: NavBackStackEntry,
    adminViewModel: AdminManagementViewModel,
    navController: NavHostController,
    participantGroups: State<List<ParticipantGroup>>,
    acts: State<List<ActInfo>>,
    ghostGroups: State<List<GhostGroup>>,
    boardLocations: State<List<LiveLocation>>,
    users: State<List<User>>,
    routeAPoints: State<List<RoutePoint>>,
    routeBPoints: State<List<RoutePoint>>
) {
    // Each State is read here inside the composable, so a change to any of these lists recomposes
    // the screen with the new data. A confirmed location passes its act id and coordinates
    // unchanged to setActLocation.
    AdminRouteTrackingScreen(
        groups = participantGroups.value,
        acts = acts.value,
        ghostGroups = ghostGroups.value,
        boardLocations = boardLocations.value,
        users = users.value,
        routeAPoints = routeAPoints.value,
        routeBPoints = routeBPoints.value,
        onLocationConfirmed = { actId, lat, lng -> adminViewModel.setActLocation(actId, lat, lng) },
        onCallClick = { },
        onWhatsAppClick = { },
        onBack = { navController.popBackStack() }
    )
}
