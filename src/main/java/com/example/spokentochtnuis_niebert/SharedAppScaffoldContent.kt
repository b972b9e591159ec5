/*
 * Gathers the app's shared state holders and view models and lays them out as a Material 3
 * Scaffold with a bottom bar and a main body. Content builds SharedAppBottomBarContent from a
 * small subset of the inputs and SharedAppInnerContent from the rest, then calls each returned
 * value to emit its UI. The Scaffold's padding is handed to the body at that call. The class keeps
 * no state of its own and never reads a State's value itself, so every read happens in the code it
 * forwards to.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.ActInfo
import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.LiveLocation
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.RegistrationStatus
import com.example.spokentochtnuis_niebert.data.RoutePoint
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.ui.screens.LoginState

import kotlinx.coroutines.CoroutineScope

/**
 * Every constructor parameter is stored privately and only forwarded. The State wrappers are
 * passed on as holders rather than as values, so the receiving code reads the current value when
 * it recomposes.
 */
class SharedAppScaffoldContent(
    private val showBottomBar: Boolean,
    private val loggedInUser: State<User?>,
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val groupStatus: State<ParticipantGroup?>,
    private val tourDate: State<String>,
    private val checkedInCount: State<Int>,
    private val volunteerCount: State<Int>,
    private val isTourFinished: State<Boolean>,
    private val isRegEnabled: State<Boolean>,
    private val isBoardGpsEnabled: State<Boolean>,
    private val groupDetailsViewModel: GroupDetailsViewModel,
    private val adminViewModel: AdminManagementViewModel,
    private val userPreferences: UserPreferences,
    private val participantGroups: State<List<ParticipantGroup>>,
    private val acts: State<List<ActInfo>>,
    private val ghostGroups: State<List<GhostGroup>>,
    private val boardLocations: State<List<LiveLocation>>,
    private val users: State<List<User>>,
    private val routeAPoints: State<List<RoutePoint>>,
    private val routeBPoints: State<List<RoutePoint>>,
    private val newsViewModel: NewsViewModel,
    private val faqViewModel: FAQViewModel,
    private val registrationStatus: State<RegistrationStatus>,
    private val loginState: State<LoginState>,
    private val authViewModel: AuthViewModel,
    private val tasks: State<List<Task>>,
    private val checkinViewModel: CheckinViewModel,
    private val starterViewModel: StarterViewModel,
    private val taskViewModel: TaskViewModel,
    private val budgetViewModel: BudgetViewModel,
    private val prikbordViewModel: PrikbordViewModel,
    private val questionMoments: State<List<QuestionMoment>>,
    private val regOpen: State<String>
) {
    // Only navController, scope, loggedInUser and groupStatus go to both children; drawerState
    // goes only to the bottom bar. The paddingValues supplied by Scaffold is the space it reserves
    // for that bar, and it is the single argument given to the inner content when it is called.
    @Composable
    fun Content() {
        // Arguments to SharedAppInnerContent are positional and in a different order from the
        // constructor. Several share a type, such as checkedInCount and volunteerCount or
        // routeAPoints and routeBPoints, so a swap still compiles. The bottom bar is always
        // placed, and showBottomBar is passed to it rather than checked here.
        Scaffold(
            bottomBar = { SharedAppBottomBarContent(showBottomBar, loggedInUser, navController, scope, drawerState, groupStatus)() }
        ) { paddingValues ->
            SharedAppInnerContent(
                navController, loggedInUser, tourDate, groupStatus, checkedInCount, volunteerCount, isTourFinished, isRegEnabled, isBoardGpsEnabled,
                groupDetailsViewModel, adminViewModel, userPreferences, participantGroups, acts, ghostGroups, boardLocations, users,
                routeAPoints, routeBPoints, newsViewModel, faqViewModel, registrationStatus, scope, loginState, authViewModel,
                tasks, checkinViewModel, starterViewModel, taskViewModel, budgetViewModel, prikbordViewModel, questionMoments, regOpen
            )(paddingValues)
        }
    }
}
