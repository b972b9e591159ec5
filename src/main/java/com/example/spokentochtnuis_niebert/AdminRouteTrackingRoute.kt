/*
 * Builds the admin route-tracking destination. On each composition it reads the view model's state
 * flows and two repository flows, and passes the current values to AdminRouteTrackingScreen. The
 * callbacks sit in remember blocks keyed on what they capture, so the screen gets the same lambda
 * instances until the view model, context or nav controller changes. Taps that open an external
 * app, such as dial or WhatsApp, do nothing if no app can handle them.
 */
package com.example.spokentochtnuis_niebert

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.ActRepository
import com.example.spokentochtnuis_niebert.data.LocationRepository
import com.example.spokentochtnuis_niebert.ui.screens.AdminRouteTrackingScreen

/**
 * Destination content for admin route tracking. It gathers groups, acts, users, the board's live positions
 * and both routes' points, and wires contact and location callbacks.
 */
class AdminRouteTrackingRoute(
    private val adminViewModel: AdminManagementViewModel,
    private val context: Context,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val groups by adminViewModel.participantGroups.collectAsState()
        val ghostGroups by adminViewModel.groups.collectAsState()
        // This one needs an initial value because it uses the plain Flow overload of
        // collectAsState. The other view model fields use the StateFlow overload, which already
        // holds a current value.
        val users by adminViewModel.users.collectAsState(initial = emptyList())
        val routeAPoints by adminViewModel.routeAPoints.collectAsState()
        val routeBPoints by adminViewModel.routeBPoints.collectAsState()
        // The board members' live positions (live_locations), empty until the first emission.
        val boardLocations by remember { LocationRepository().getLiveLocationsFlow() }.collectAsState(initial = emptyList())
        // The repository and its flow are created once, inside remember. Without remember, each
        // recomposition would build a new flow, and collectAsState would drop and restart its
        // collection.
        val acts by remember { ActRepository().getActsFlow() }.collectAsState(initial = emptyList())
        val onSetActLocation = remember(adminViewModel) {
            { actId: String, lat: Double, long: Double ->
                adminViewModel.setActLocation(actId, lat, long)
            }
        }
        val onDial = remember(context) { { phone: String -> try { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) } catch (e: Exception) { /* no app can dial, as on a tablet */ } }
        }
        val onWhatsApp = remember(context) {
            { phone: String ->
                try {
                    // wa.me takes digits only, so plus signs and spaces are removed. For example,
                    // "+12 34 56" becomes "123456".
                    val cleanPhone: String = phone.replace("+", "").replace(" ", "")
                    val uri: Uri = Uri.parse("https://wa.me/$cleanPhone")
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    // Ignored when no app can open the link
                }
            }
        }
        // popBackStack returns a Boolean. The trailing Unit makes this lambda match the screen's
        // () -> Unit parameter.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }

        AdminRouteTrackingScreen(
            groups = groups,
            acts = acts,
            ghostGroups = ghostGroups,
            boardLocations = boardLocations,
            users = users,
            routeAPoints = routeAPoints,
            routeBPoints = routeBPoints,
            onLocationConfirmed = onSetActLocation,
            onCallClick = onDial,
            onWhatsAppClick = onWhatsApp,
            onBack = onBack
        )
    }
}
