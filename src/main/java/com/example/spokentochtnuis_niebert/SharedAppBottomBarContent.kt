/*
 * Shows the app's bottom bar as a composable lambda object, and only when showBottomBar is true.
 * It reads the current user and participant group from Compose State, so the bar recomposes when
 * either changes. Each bar callback maps to a navigation route, except the MEER tab, which opens
 * the shared drawer through the given coroutine scope and drawerState.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.SpokentochtBottomBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Gedeelde BottomBar met koppeling naar centrale Compose-state en navigatie.
 */
class SharedAppBottomBarContent(
    private val showBottomBar: Boolean,
    private val loggedInUserState: State<User?>,
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val groupStatusState: State<ParticipantGroup?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // showBottomBar is a plain Boolean fixed at construction, so showing or hiding the bar
        // needs a new instance; when it is false nothing is emitted.
        if (showBottomBar) {
            val loggedInUser = loggedInUserState.value
            val groupStatus = groupStatusState.value
            // Tab strings other than FAQ, ALBUM, MEER and CONTACT match no when branch and do
            // nothing. MEER launches a coroutine because DrawerState.open is a suspend function.
            SpokentochtBottomBar(loggedInUser = loggedInUser, group = groupStatus, onDashboardClick = {
                if (loggedInUserState.value == null) {
                    // The user is read from the State at click time rather than from the value
                    // captured during composition; with no user, the dashboard leads to admin
                    // login.
                    navController.navigate(AppDestinations.ADMIN_LOGIN.route)
                } else {
                    val userNow = loggedInUserState.value
                    // MAIN_ADMIN and BESTUUR both lead to the SPOOKTOCHT_2026 route, and any other
                    // role falls through to HOME.
                    if (userNow?.role == UserRole.MAIN_ADMIN) {
                        navController.navigate(AppDestinations.SPOOKTOCHT_2026.route)
                    } else if (userNow?.role == UserRole.BESTUUR) {
                        navController.navigate(AppDestinations.SPOOKTOCHT_2026.route)
                    } else {
                        navController.navigate(AppDestinations.HOME.route)
                    }
                }
            }, onScanClick = { navController.navigate("checkin") }, onStartClick = { navController.navigate(AppDestinations.START_ROUTE.route) }, onStarterClick = { navController.navigate("starter_dashboard") }, onButtonClick = { tab ->
                when (tab) {
                    "FAQ" -> navController.navigate(AppDestinations.FAQ.route)
                    "ALBUM" -> navController.navigate("fotos")
                    "MEER" -> scope.launch { drawerState.open() }
                    "CONTACT" -> navController.navigate(AppDestinations.CONTACT.route)
                }
            })
        }
    }
}
