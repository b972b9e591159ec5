/*
 * Builds the app's navigation graph in Compose and wires each route to its screen, handing every
 * destination the view models, the logged-in user and the NavController it needs. Several view
 * models are created once here and shared by all routes. A device vibrator is looked up once and
 * reused by the ticket screen and the start-point save. When the user changes, a participant group
 * is listened to or a starter type is set. HOME opens any pending screen command once, and a
 * second composable, ParticipantGameSim, picks the first question point of a group's route for
 * display.
 */
package com.example.spokentochtnuis_niebert

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.AppLoadingScreen
import com.example.spokentochtnuis_niebert.ui.screens.LogoIdleScreen
import com.example.spokentochtnuis_niebert.ui.screens.ParticipantPointSim
import kotlinx.coroutines.CoroutineScope

@Composable
fun AppNavigation(
    navController: NavHostController,
    loggedInUser: User?,
    userPreferences: UserPreferences,
    scope: CoroutineScope,
    drawerState: androidx.compose.material3.DrawerState,
    authViewModel: AuthViewModel,
    adminViewModel: AdminManagementViewModel,
    budgetViewModel: BudgetViewModel,
    taskViewModel: TaskViewModel,
    routeViewModel: RouteViewModel,
    groupDetailsViewModel: GroupDetailsViewModel,
    modifier: Modifier = Modifier,
    onLaunchCamera: () -> Unit = {},
    onLaunchGallery: () -> Unit = {},
    pendingImageData: ByteArray? = null,
    onLaunchCameraForSpook: () -> Unit = {}, // Camera voor Spook
    onLaunchGalleryForSpook: () -> Unit = {}, // Gallery voor Spook
    onClearPendingImage: () -> Unit = {} // Callback om buffer te legen
) {
    val context = LocalContext.current
    val loginState by authViewModel.loginState.collectAsState()
    // These view models are remembered without keys, so each is built once while AppNavigation
    // stays in composition and the same instance is shared by every route that receives it; all of
    // them get the same coroutine scope passed in.
    val schminkViewModel: SchminkViewModel = remember { SchminkViewModel(scope) }
    // Besides the scope, this one receives userPreferences.
    val inschrijvenViewModel: InschrijvenViewModel = remember { InschrijvenViewModel(scope, userPreferences) }
    val checkinViewModel: CheckinViewModel = remember { CheckinViewModel(scope) }
    val starterViewModel: StarterViewModel = remember { StarterViewModel(scope) }
    // NewsViewModel aanmaken
    val newsViewModel: NewsViewModel = remember { NewsViewModel(scope) }
    // FAQViewModel aanmaken
    val faqViewModel: FAQViewModel = remember { FAQViewModel(scope) }
    // PrikbordViewModel aanmaken
    val prikbordViewModel: PrikbordViewModel = remember { PrikbordViewModel(scope) }

    // Remembered so the system service lookup runs once per composition rather than on every
    // recomposition.
    val vibrator: Vibrator = remember {
        // From API 31 (S) the vibrator is taken from VibratorManager as its default vibrator;
        // older devices use the deprecated VIBRATOR_SERVICE directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }

    // Reruns whenever loggedInUser changes. A null user triggers nothing. A DEELNEMER starts
    // listening to its group by username ("groep12" is registration "2026-12", as in ProfileScreen),
    // and a STARTER gets its starter type from the username. Other roles do nothing here.
    LaunchedEffect(loggedInUser) {
        // A null user skips both branches, and a user who has neither role reaches neither call.
        loggedInUser?.let { user ->
            if (user.role == UserRole.DEELNEMER) {
                // A username that already contains a dash is passed unchanged, so "2026-7" listens
                // to "2026-7", while "groep7" becomes "2026-7".
                groupDetailsViewModel.listenToGroup(if (user.username.contains("-")) user.username else "2026-" + user.username.replace("groep", ""))
            }
            if (user.role == UserRole.STARTER) {
                // Route A or B, as the bottom bar derives it: "starterA" starts route A, any other starter B
                starterViewModel.setStarterType(if (user.username.contains("StarterA", ignoreCase = true)) "A" else "B")
            }
        }
    }

    // Pops HOME itself (inclusive) and everything above it, then pushes a new HOME, so the back
    // stack ends with a single fresh HOME entry. Screens receive this lambda instead of calling
    // navigate themselves.
    val navigateHome = {
        navController.navigate(AppDestinations.HOME.route) {
            popUpTo(AppDestinations.HOME.route) { inclusive = true }
        }
    }

    // Most routes call a function with their dependencies and invoke its result with the
    // composable's scope (this) and back-stack entry (it).
    NavHost(
        navController = navController,
        startDestination = AppDestinations.HOME.route,
        modifier = modifier,
        builder = {
        composable(AppDestinations.HOME.route) {
            // HOME shows the loading screen while either admin data or group data is still
            // loading; the command check and the home content below only compose once both flags
            // are false.
            if (adminViewModel.isAppLoading || groupDetailsViewModel.isAppLoading) {
                AppLoadingScreen()
            } else {
                val backEntry = navController.currentBackStackEntry
                // The key is read from the saved state of whatever entry is current while HOME
                // composes. With no current entry, a remembered null state is used instead.
                val launchCommand by backEntry?.savedStateHandle?.getStateFlow<String?>("launchCommand", null)?.collectAsState() ?: remember { mutableStateOf<String?>(null) }

                // A screen asked for by a notification opens once from home, and the command is
                // then cleared.
                LaunchedEffect(launchCommand) {
                    // The command is cleared before navigating. If it stayed set, recomposing HOME
                    // later would relaunch this effect with the same target and navigate there
                    // again. Setting it to null reruns the effect with null, which does nothing.
                    launchCommand?.let { target ->
                        backEntry?.savedStateHandle?.set("launchCommand", null)
                        navController.navigate(target)
                    }
                }

                // Reached only after loading, so the home route always sees both view models past
                // their loading phase.
                AppNavigationHomeRoute(adminViewModel, groupDetailsViewModel, loggedInUser, navController, userPreferences)(this, it)
            }
        }

            composable("uitslagen") {
                UitslagenScreenContent(adminViewModel, navController)(this, it)
            }

        composable(AppDestinations.CONTACT.route) {
            AppNavigationContactComposable(navigateHome)(this, it)
        }

        composable(AppDestinations.FOTOS.route) {
            AppNavigationAlbumScreen(navigateHome)(this, it)
        }

        composable(AppDestinations.FAQ.route) {
            FaqDestination(faqViewModel, loggedInUser, navController)(this, it)
        }

        // Nieuws routes
        composable(AppDestinations.NIEUWS.route) {
            NewsDestination(newsViewModel, navController)(this, it)
        }

        composable("news_management") {
            NewsManagementDestination(newsViewModel, navController)(this, it)
        }

        composable(AppDestinations.ADMIN_LOGIN.route) {
            // The login state is collected here and passed as State, along with the raw back-stack
            // entry, rather than being invoked with (this, it) like the other routes.
            AdminLoginEntry(authViewModel, userPreferences, navigateHome, navController, authViewModel.loginState.collectAsState(), it)
        }

        composable("checkin") {
            // The Android context is passed through for the check-in screen's own use.
            CheckinEntry(checkinViewModel, navigateHome, context, it)
        }

        composable("starter_dashboard") {
            AppNavigationStarterRoute(starterViewModel, navigateHome)(this, it)
        }

        composable(
            route = "admin_dashboard/{roleName}",
            arguments = listOf(navArgument("roleName") { type = NavType.StringType })
        ) { backStackEntry ->
            AdminDashboardComposable(taskViewModel, adminViewModel, loggedInUser, navigateHome, navController)(this, backStackEntry)
        }

        composable("calendar") { 
            CalendarComposable(taskViewModel, adminViewModel, navController, loggedInUser)(this, it)
        }

        composable("task_distribution") { 
            TaskDistributionComposable(taskViewModel, adminViewModel, navController)(this, it)
        }

        composable("vrijwilligers") { 
            VrijwilligersScreenRoute(adminViewModel, navController, context)(this, it)
        }

        composable("participants") {
            ParticipantListRoute(adminViewModel, loggedInUser, navController)(this, it)
        }

        composable("live_gps") {
            AdminRouteTrackingRoute(adminViewModel, context, navController)(this, it)
        }

        composable("schmink_overview") {
            SchminkOverviewRoute(adminViewModel, schminkViewModel, loggedInUser, navController)(this, it)
        }

        composable("prikbord") {
            PrikbordScreenContent(prikbordViewModel, loggedInUser, navController)(this, it)
        }

        composable("route_management") {
            RouteScreenContent(navController)(this, it)
        }

        composable("question_test") {
            QuestionTestScreenContent(adminViewModel, navController)(this, it)
        }

        composable("score_overview") {
            LiveScoreScreenContent(adminViewModel, navController)(this, it)
        }

        composable(
            route = "route_beheer_kaart?groupId={groupId}",
            arguments = listOf(navArgument("groupId") {
                type = NavType.StringType
                nullable = true
                defaultValue = null
            })
        ) { backStackEntry ->
            AppNavigationRouteManagementMapComposable(adminViewModel, navController)(this, backStackEntry)
        }

        composable("question_management") {
            AppNavigationQuestionListComposable(adminViewModel, navController)(this, it)
        }

        composable("mijn_taken") {
            AppNavigationMyTasksComposable(taskViewModel, adminViewModel, loggedInUser, navController)(this, it)
        }

        composable("settings") {
            AppNavigationDashboardSettingsComposable(adminViewModel, navController)(this, it)
        }

        composable("admin_management") {
            AppNavigationAdminManagementComposable(adminViewModel, navController)(this, it)
        }

        composable("tasks") {
            AppNavigationTasksComposable(taskViewModel, adminViewModel, loggedInUser, navController)(this, it)
        }

        composable("budget") {
            AppNavigationBudgetRoute(budgetViewModel, adminViewModel, loggedInUser, navController)(this, it)
        }

        composable("declarations") {
            AppNavigationDeclarationsRoute(budgetViewModel, adminViewModel, loggedInUser, navController)(this, it)
        }

        // A ghost's own declarations and the budget of its ghost group (the dashboard sends a SPOOK here)
        composable("spook_declarations") {
            // This is the only route given the pending image bytes and the ghost-specific camera
            // and gallery callbacks. onClearPendingImage lets the screen empty the shared buffer
            // once it has used the image.
            SpookDeclarationsRoute(budgetViewModel, adminViewModel, loggedInUser, navController, pendingImageData, onLaunchCameraForSpook, onLaunchGalleryForSpook, onClearPendingImage)(this, it)
        }

        composable("spook_group_budget") {
            SpookGroupBudgetRoute(budgetViewModel, adminViewModel, loggedInUser, navController)(this, it)
        }

        composable("spoken") {
            AppNavigationAdminScreen(adminViewModel, loggedInUser, navController)(this, it)
        }

        composable("phonebook") {
            AppNavigationPhonebookScreen(adminViewModel, navController, context)(this, it)
        }

        composable(AppDestinations.PROFILE.route) {
            AppNavigationProfileScreen(loggedInUser, navigateHome)(this, it)
        }

        composable(AppDestinations.MY_TICKET.route) {
            AppNavigationMyTicketScreen(groupDetailsViewModel, loggedInUser, navigateHome, vibrator)(this, it)
        }

        composable("pending_spoken") {
            AppNavigationPendingSpokenScreen(adminViewModel, navController)(this, it)
        }
        
        composable(AppDestinations.DEELNAME.route) {
            AppNavigationDeelnameMenuScreen(adminViewModel, navigateHome, navController)(this, it)
        }

        composable(AppDestinations.DEELNAME_INFO.route) {
            AppNavigationDeelnameInfoScreen(navController)(this, it)
        }

        composable(AppDestinations.DEELNAME_REGELS.route) {
            AppNavigationDeelnameRegelsScreen(navController)(this, it)
        }

        composable(AppDestinations.INSCHRIJVEN_FORM.route) {
            InschrijvenRouteContent(inschrijvenViewModel, adminViewModel, navController)(this, it)
        }

        composable(AppDestinations.STARTLIJSTEN.route) {
            StartlijstenRouteContent(adminViewModel, loggedInUser, navController)(this, it)
        }

        composable(AppDestinations.SPOOK_AANMELDEN.route) {
            SpookRegistrationRouteContent(navigateHome)(this, it)
        }

        // --- Participant Flow Screens ---
        composable(AppDestinations.START_ROUTE.route) {
            // The group is read from the flow's current value on each recomposition and may be
            // null until a group has been loaded.
            val group = groupDetailsViewModel.group.collectAsState().value
            com.example.spokentochtnuis_niebert.ui.screens.StartRouteScreen(
                group = group,
                // Choosing the route sets the group walking
                onStartTocht = { groupDetailsViewModel.startTour(it) },
                onBack = { 
                    navController.navigate(AppDestinations.HOME.route) {
                        popUpTo(AppDestinations.HOME.route) { inclusive = true }
                    }
                },
                onSave = { startPoint ->
                    group?.let { g ->
                        groupDetailsViewModel.saveStartPoint(g.id, startPoint.x, startPoint.y)
                        // Haptic Feedback
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On API 26 (O) and up, a 200 ms one-shot at the default amplitude
                            // confirms the save.
                            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
                        } else {
                            @Suppress("DEPRECATION")
                            vibrator.vibrate(200)
                        }
                        // Repeats navigateHome's behaviour inline, leaving a single fresh HOME
                        // entry after the save.
                        navController.navigate(AppDestinations.HOME.route) {
                            popUpTo(AppDestinations.HOME.route) { inclusive = true }
                        }
                    }
                }
            )
        }

        composable(AppDestinations.GROUP_DETAILS.route) {
            GroupDetailsDestination(navigateHome, loggedInUser, groupDetailsViewModel)(this, it)
        }

        composable("spooktocht2026") {
            GroupGameDestination(groupDetailsViewModel, adminViewModel)(this, it)
        }
        }
    )
}

// Shows the first question point of the group's route, or the idle logo when there is none.
@Composable
fun ParticipantGameSim(
    group: ParticipantGroup?,
    questions: List<QuestionMoment>,
    onEmergencyClick: () -> Unit
) {
    // Recomputed only when the group or the question list changes. It keeps the questions whose
    // routeId equals the group's route and sorts them by ascending id; with a null group, the
    // comparison is made against null.
    val routePoints = remember(group, questions) {
        questions.filter { it.routeId == group?.route }.sortedBy { it.id }
    }
    
    // The lowest id on the route becomes the shown point. For example, route questions with ids 5,
    // 2 and 9 show the one with id 2; an empty result falls through to the idle screen.
    val currentPoint = routePoints.firstOrNull()
    
    if (currentPoint != null) {
        // Progress is a fixed 0.10 here, so it does not reflect how far the group has actually
        // walked.
        ParticipantPointSim(
            moment = currentPoint,
            progress = 0.10f // Simulate progress
        )
    } else {
        // Shown when no question matches the group's route, with progress at zero.
        LogoIdleScreen(
            progress = 0.0f
        )
    }
}
