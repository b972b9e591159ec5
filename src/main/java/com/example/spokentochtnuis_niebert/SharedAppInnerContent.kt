/*
 * Builds the app's navigation graph. It maps each route string to the screen drawn there and hands
 * that screen the shared state and view models it needs. The caller creates one instance holding
 * every State holder and view model, then invokes it with padding so the NavHost is composed. The
 * same navController, adminViewModel, scope and state lists go to many screens. A change made
 * through one view model, or a new value in one State, is therefore seen by every screen that
 * receives it.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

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
import com.example.spokentochtnuis_niebert.ui.screens.ParticipantListScreen
import com.example.spokentochtnuis_niebert.ui.screens.StartRouteScreen

import kotlinx.coroutines.CoroutineScope

/**
 * Implements the composable function type (PaddingValues) -> Unit, so an instance can be passed
 * anywhere a padding-taking composable lambda is expected. Most fields are State holders rather
 * than plain values: each screen reads .value itself, so a new value reaches it on its next
 * recomposition without this class rebuilding anything.
 */
class SharedAppInnerContent(
    private val navController: NavHostController,
    private val loggedInUser: State<User?>,
    private val tourDate: State<String>,
    private val groupStatus: State<ParticipantGroup?>,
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
    private val scope: CoroutineScope,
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
) : @Composable (PaddingValues) -> Unit {
    // Compose runs this as the composable body on every recomposition. The graph is declared again
    // each time, but the back stack lives in navController, so the current screen survives.
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // The graph opens on the HOME route. navigate calls elsewhere must use exactly one of the
        // route strings registered below; the navigation library throws for a route it cannot find
        // in the graph.
        NavHost(
            navController = navController,
            startDestination = AppDestinations.HOME.route,
            modifier = Modifier.fillMaxSize()
        ) {
            // Arguments are passed by position, so their order has to match SharedAppHomeRoute's
            // parameter order exactly. Swapping two State<Boolean> arguments such as isRegEnabled
            // and isBoardGpsEnabled would still compile.
            composable(AppDestinations.HOME.route) { 
                SharedAppHomeRoute(
                    loggedInUser,
                    groupDetailsViewModel,
                    adminViewModel,
                    navController,
                    userPreferences,
                    tourDate,
                    groupStatus,
                    checkedInCount,
                    volunteerCount,
                    isTourFinished,
                    isRegEnabled,
                    isBoardGpsEnabled
                )(this, it)
            }
            // Some routes come from AppDestinations and others are bare string literals like this
            // one. Any caller navigating here must repeat the literal character for character.
            composable("live_gps") { 
                // The live map gets both route point lists along with groups, acts, ghost groups,
                // board locations and users, so it can show routes and positions together.
                AdminRouteTrackingDestination(
                    it,
                    adminViewModel,
                    navController,
                    participantGroups,
                    acts,
                    ghostGroups,
                    boardLocations,
                    users,
                    routeAPoints,
                    routeBPoints
                ) 
            }
            composable("uitslagen") { 
                // Results get isTourFinished alongside the groups, the same flag
                // LiveScoreScreen receives.
                with(SharedAppUitslagen(
                    navController,
                    participantGroups,
                    isTourFinished
                )) { invoke(it) }
            }
            composable(AppDestinations.SPOOK_AANMELDEN.route) { 
                SharedAppSpookRegistration(navController)(this, it)
            }
            composable(AppDestinations.NIEUWS.route) { 
                SharedAppNieuws(newsViewModel, navController)(this, it)
            }
            composable(AppDestinations.CONTACT.route) { 
                SharedAppContact(navController)(this, it)
            }
            composable(AppDestinations.FAQ.route) { 
                SharedAppFaq(
                    faqViewModel,
                    navController,
                    loggedInUser
                )(this, it)
            }
            composable("fotos") { 
                AlbumComposable(navController)(this, it)
            }
            composable(AppDestinations.DEELNAME.route) { 
                DeelnameComposable(navController, registrationStatus)(this, it)
            }
            composable("startlijsten_v2") {
                SharedAppStartlijstenRoute(navController, participantGroups, loggedInUser)(this, it)
            }
            composable("info_v2") {
                SharedAppDeelnameInfoRoute(navController)(this, it)
            }
            composable("regels_v2") {
                SharedAppDeelnameRegelsRoute(navController)(this, it)
            }
            composable("inschrijven_v2") {
                // The caller's CoroutineScope is shared here with the admin login and make-up
                // screens. Coroutines launched through it are tied to that scope, not to this
                // destination.
                with(InschrijvenDestinationContent(adminViewModel, navController, scope, userPreferences)) { Content(it) }
            }
            composable(AppDestinations.ADMIN_LOGIN.route) {
                // Login gets loginState to observe, and authViewModel and userPreferences to act
                // on, plus the shared scope.
                with(AdminLoginDestinationContent(authViewModel, userPreferences, navController, scope, loginState)) { Content(it) }
            }
            composable(AppDestinations.MY_TICKET.route) {
                MyTicketDestination(groupDetailsViewModel, navController, loggedInUser)(this, it)
            }
            composable(AppDestinations.GROUP_DETAILS.route) {
                GroupDetailsDestination(navController, groupDetailsViewModel, loggedInUser)(this, it)
            }
            composable(AppDestinations.START_ROUTE.route) {
                // Hetzelfde startscherm als in AppNavigation: START legt het startpunt vast, zet de
                // groep op lopen en gaat terug naar home.
                StartRouteScreen(
                    onBack = { navController.popBackStack() },
                    onStartTocht = { groupId ->
                        groupDetailsViewModel.startTour(groupId)
                        navController.popBackStack(AppDestinations.HOME.route, inclusive = false)
                    },
                    groupDetailsViewModel = groupDetailsViewModel,
                    onSave = { startPoint ->
                        groupStatus.value?.let { groupDetailsViewModel.saveStartPoint(it.id, startPoint.x, startPoint.y) }
                    }
                )
            }

            // Spooktocht 2026 screens
            composable(AppDestinations.SPOOKTOCHT_2026.route) {
                // The 2026 screen receives tasks, users, groups and isRegEnabled together with
                // adminViewModel.
                AdminDashboardDestination(
                    adminViewModel = adminViewModel,
                    navController = navController,
                    loggedInUser = loggedInUser,
                    tasks = tasks,
                    users = users,
                    participantGroups = participantGroups,
                    isRegEnabled = isRegEnabled
                )(this, it)
            }
            // The score overview and UitslagenScreen both read the same participantGroups state, so
            // both show the same data.
            composable("score_overview") {
                LiveScoreDestination(
                    adminViewModel = adminViewModel,
                    navController = navController,
                    participantGroups = participantGroups,
                    isTourFinished = isTourFinished
                )(this, it)
            }
            composable("participants") {
                ParticipantListScreen(groups = participantGroups.value, loggedInUser = loggedInUser.value, onBack = { navController.popBackStack() })
            }
            composable("task_distribution") {
                TaskDistributionComposable(taskViewModel, adminViewModel, navController)(this, it)
            }
            composable("news_management") {
                NewsManagementDestination(newsViewModel, navController)(this, it)
            }
            composable("checkin") {
                CheckinDestination(it, checkinViewModel = checkinViewModel, navController = navController)
            }
            composable("starter_dashboard") {
                StarterDestination(it, starterViewModel = starterViewModel, navController = navController)
            }
            composable("tasks") {
                // "tasks" and "mijn_taken" share one taskViewModel and the same tasks, users and
                // loggedInUser states. An edit made on either screen shows up on the other.
                TasksDestination(it, taskViewModel = taskViewModel, navController = navController, tasks = tasks, users = users, loggedInUser = loggedInUser)
            }
            composable("mijn_taken") {
                SharedAppTasksContent(taskViewModel = taskViewModel, navController = navController, tasks = tasks, users = users, loggedInUser = loggedInUser)(this, it)
            }
            composable("budget") {
                // Budget is the only destination given two view models, adminViewModel and
                // budgetViewModel, plus ghostGroups. Declarations get budgetViewModel alone.
                SharedAppBudgetContent(adminViewModel = adminViewModel, budgetViewModel = budgetViewModel, navController = navController, loggedInUser = loggedInUser, ghostGroups = ghostGroups)(this, it)
            }
            composable("declarations") {
                SharedAppDeclarationsContent(
                    budgetViewModel = budgetViewModel,
                    navController = navController,
                    loggedInUser = loggedInUser
                )(this, it)
            }
            composable("prikbord") {
                PrikbordDestination(
                    prikbordViewModel = prikbordViewModel,
                    navController = navController,
                    loggedInUser = loggedInUser
                ).Content(this, it)
            }
            composable("pending_spoken_management") {
                // Pending ghost management works only through adminViewModel and gets no state
                // list of its own.
                PendingSpokenDestination(
                    adminViewModel = adminViewModel,
                    navController = navController
                ).Content(this, it)
            }
            composable("profile") {
                ProfileDestination(
                    navController = navController,
                    loggedInUser = loggedInUser
                ).Content(this, it)
            }
            composable("question_management") {
                // questionMoments is shared by question management, the route map editor and the
                // question test screen.
                QuestionListDestination(
                    adminViewModel = adminViewModel,
                    navController = navController,
                    questionMoments = questionMoments
                ).Content(this, it)
            }
            composable("spoken") {
                // SpokenScreen receives ghostGroups and users alongside the logged-in user.
                with(SharedAppSpoken(
                    navController = navController,
                    adminViewModel = adminViewModel,
                    loggedInUser = loggedInUser,
                    users = users,
                    ghostGroups = ghostGroups
                )) { invoke(it) }
            }

            // Info sub-schermen
            composable("vrijwilligers") {
                with(SharedAppVrijwilligers(
                    navController = navController,
                    users = users
                )) { invoke(it) }
            }
            composable("phonebook") {
                // The phonebook gets both users and participantGroups.
                with(SharedAppPhonebook(
                    navController = navController,
                    users = users,
                    participantGroups = participantGroups
                )) { invoke(it) }
            }
            composable("schmink") {
                // Make-up gets the shared scope and the user list as well as the logged-in user.
                SharedAppSchminkOverview(
                    navController = navController,
                    scope = scope,
                    loggedInUser = loggedInUser,
                    users = users
                )(this, it)
            }
            composable("settings") {
                SharedAppDashboardSettings(
                    navController = navController,
                    adminViewModel = adminViewModel,
                    users = users
                )(this, it)
            }

            composable("calendar") {
                // The calendar combines task data with the tourDate and regOpen strings. These are
                // passed as State<String>, so the calendar sees any change to them.
                SharedAppCalendar(
                    navController = navController,
                    tasks = tasks,
                    tourDate = tourDate,
                    regOpen = regOpen,
                    loggedInUser = loggedInUser
                )(this, it)
            }
            
            composable("admin_management") {
                // Admin management gets the same users and participantGroups states as the
                // phonebook, so edits made through adminViewModel show in both.
                SharedAppAdminManagement(
                    adminViewModel = adminViewModel,
                    navController = navController,
                    users = users,
                    participantGroups = participantGroups
                )(this, it)
            }

            composable("route_management") {
                // Route management gets only navController and no state or view model.
                SharedAppRoute(navController = navController)(this, it)
            }

            composable(
                route = "route_beheer_kaart?groupId={groupId}",
                // Zonder groupId (gewoon "route_beheer_kaart") is het argument null.
                arguments = listOf(navArgument("groupId") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                })
            ) {
                // The route editor map gets both route point lists together with ghost groups and
                // question moments, so it can show all of them over the route.
                SharedAppRouteManagementMap(
                    adminViewModel = adminViewModel,
                    navController = navController,
                    ghostGroups = ghostGroups,
                    questionMoments = questionMoments,
                    routeAPoints = routeAPoints,
                    routeBPoints = routeBPoints
                )(this, it)
            }

            composable("question_test") {
                // The question test screen gets questionMoments and navController only.
                SharedAppQuestionTest(
                    navController = navController,
                    questionMoments = questionMoments
                )(this, it)
            }
        }
    }
}
