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
    // These view models are remembered without keys. They survive recomposition but keep the scope
    // from their first composition, even if a different scope is passed later. They are rebuilt
    // only when AppNavigation leaves the composition.
    val schminkViewModel: SchminkViewModel = remember { SchminkViewModel(scope) }
    val inschrijvenViewModel: InschrijvenViewModel = remember { InschrijvenViewModel(scope, userPreferences) }
    val checkinViewModel: CheckinViewModel = remember { CheckinViewModel(scope) }
    val starterViewModel: StarterViewModel = remember { StarterViewModel(scope) }
    // NewsViewModel aanmaken
    val newsViewModel: NewsViewModel = remember { NewsViewModel(scope) }
    // FAQViewModel aanmaken
    val faqViewModel: FAQViewModel = remember { FAQViewModel(scope) }
    // PrikbordViewModel aanmaken
    val prikbordViewModel: PrikbordViewModel = remember { PrikbordViewModel(scope) }

    // From API 31 the vibrator comes from VibratorManager. Older versions use the deprecated
    // VIBRATOR_SERVICE lookup. The result is remembered once and shared by MyTicketScreen and the
    // start-route save.
    val vibrator: Vibrator = remember {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }

    // Reruns whenever loggedInUser changes. A null user triggers nothing. A DEELNEMER starts
    // listening to its group by username, and a STARTER gets its starter type from the username.
    // Other roles do nothing here.
    LaunchedEffect(loggedInUser) {
        loggedInUser?.let { user ->
            if (user.role == com.example.spokentochtnuis_niebert.data.UserRole.DEELNEMER) {
                groupDetailsViewModel.listenToGroup(user.username)
            }
            if (user.role == com.example.spokentochtnuis_niebert.data.UserRole.STARTER) {
                starterViewModel.setStarterType(user.username)
            }
        }
    }

    // Pops up to and including HOME, then pushes HOME again, leaving one HOME entry on top.
    // Pressing back afterwards leaves HOME instead of returning to the screen that called this.
    // Screens that use popBackStack return to whatever lies below them instead.
    val navigateHome = {
        navController.navigate(AppDestinations.HOME.route) {
            popUpTo(AppDestinations.HOME.route) { inclusive = true }
        }
    }

    // HOME is the start destination, so the popUpTo(HOME) calls above always have an entry to stop
    // at once HOME has been shown.
    NavHost(
        navController = navController,
        startDestination = AppDestinations.HOME.route,
        modifier = modifier,
        builder = {
        composable(AppDestinations.HOME.route) {
            // Home content is held back while either view model reports it is still loading.
            if (adminViewModel.isAppLoading || groupDetailsViewModel.isAppLoading) {
                AppLoadingScreen()
            } else {
                val backEntry = navController.currentBackStackEntry
                // Both keys are read from the saved state of whatever entry is current while HOME
                // composes. With no current entry, a remembered null state is used instead, so
                // HomeScreen receives null for autoNavigateTo and queuedModuleData.
                val launchCommand by backEntry?.savedStateHandle?.getStateFlow("launchCommand", null)?.collectAsState() ?: androidx.compose.runtime.remember { mutableStateOf(null) }
                // Same lookup as launchCommand. The two keys are observed independently, so either
                // one can change without the other.
                val queuedModuleData by backEntry?.savedStateHandle?.getStateFlow("queuedModuleData", null)?.collectAsState() ?: androidx.compose.runtime.remember { mutableStateOf(null) }

                HomeScreen(
                    user = loggedInUser,
                    role = loggedInUser?.role,
                    onLoginClick = { navController.navigate(AppDestinations.ADMIN_LOGIN.route) },
                    onNewsClick = { },
                    userPreferences = userPreferences,
                    onNavigateToManagement = { destination ->
                        navController.navigate(destination.lowercase())
                    },
                    isTestDone = groupDetailsViewModel.hasFinishedQuestions,
                    onWaitingForGreenLight = { /* No-op */ },
                    adminViewModel = adminViewModel,
                    groupDetailsViewModel = groupDetailsViewModel,
                    autoNavigateTo = launchCommand,
                    queuedModuleData = queuedModuleData
                )
            }
        }

            composable("uitslagen") {
                UitslagenScreen(
                    adminViewModel = adminViewModel,
                    onNavigateBack = { navController.popBackStack() }
                )
            }

        composable(AppDestinations.CONTACT.route) {
            ContactPageScreen(
                onNavigateBack = navigateHome
            )
        }

        composable(AppDestinations.FOTOS.route) {
            FotosherinneringScreen(
                onNavigateBack = navigateHome
            )
        }

        composable(AppDestinations.FAQ.route) {
            // Only ORGANISATOR counts as an organizer. A null user yields false.
            FAQScreen(
                faqViewModel = faqViewModel,
                onNavigateBack = { navController.popBackStack() },
                isOrganizer = loggedInUser?.role == UserRole.ORGANISATOR
            )
        }

        // Nieuws routes
        composable(AppDestinations.NIEUWS.route) {
            NewsCarousel(
                newsItems = newsViewModel.newsItems,
                isManagementMode = false,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("news_management") {
            NewsCarousel(
                newsItems = newsViewModel.newsItems,
                isManagementMode = true,
                onNewsItemClick = { item -> newsViewModel.selectNewsItem(item) },
                onAddNews = { newsViewModel.selectNewsItem(null) },
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable(AppDestinations.ADMIN_LOGIN.route) {
            // This shadows the outer context. The toasts below use the context of this
            // destination.
            val context = LocalContext.current
            LoginScreen(
                loginState = loginState,
                onLoginSuccess = { isSuccess ->
                    if (isSuccess) {
                        // popUpTo without inclusive keeps HOME and drops the login entry, giving
                        // HOME, participants. Pressing back from participants returns to HOME, not
                        // to the login screen.
                        navController.navigate("participants") {
                            popUpTo(AppDestinations.HOME.route)
                        }
                    }
                },
                onBiometricClick = {
                    // Admin is de gebruiker 'admin' (hoofdletters maken niet uit) of een organisator.
                    val user = authViewModel.lastLoggedInUser
                    val isAdmin = user?.username.equals("admin", ignoreCase = true) || 
                                  user?.role == UserRole.ORGANISATOR

                    if (isAdmin) {
                        // Admin -> naar de admin login route
                        navController.navigate(AppDestinations.ADMIN_LOGIN.route) {
                            // Pops everything above HOME, including the current login entry,
                            // before pushing ADMIN_LOGIN again. The stack ends as HOME,
                            // ADMIN_LOGIN.
                            popUpTo(AppDestinations.HOME.route)
                        }
                        android.widget.Toast.makeText(context, "Admin ingelogd: Beheer geopend", android.widget.Toast.LENGTH_SHORT).show()
                    } else {
                        // Controleren of het account bij de opgeslagen gegevens hoort
                        if (authViewModel.accountMatchesCredentials()) {
                            android.widget.Toast.makeText(context, "Verificatie van eigen profiel is gevraagd...", android.widget.Toast.LENGTH_SHORT).show()
                        } else {
                            // Ongeldige account!
                            android.widget.Toast.makeText(
                                context, 
                                "Toegang geweigerd: Dit Google Account is niet gekoppeld aan een profiel op deze telefoon.", 
                                android.widget.Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                },
                onCancel = { navigateHome() }
            )
        }

        composable("checkin") {
            CheckinScreen(
                checkinViewModel = checkinViewModel,
                onNavigateBack = navigateHome,
                context = context
            )
        }

        composable("starter_dashboard") {
            StarterDashboardScreen(
                viewModel = starterViewModel,
                onNavigateBack = navigateHome
            )
        }

        composable(
            route = "admin_dashboard/{roleName}",
            arguments = listOf(navArgument("roleName") { type = NavType.StringType })
        ) { backStackEntry ->
            val roleName = backStackEntry.arguments?.getString("roleName") ?: ""
            // roleName becomes an empty string when the argument is missing.
            AdminDashboardScreen(
                roleName = roleName,
                taskViewModel = taskViewModel,
                adminViewModel = adminViewModel,
                currentUser = loggedInUser,
                onNavigateBack = navigateHome,
                onNavigate = { route -> navController.navigate(route) }
            )
        }

        composable("calendar") { 
            AdminCalendarScreen(
                taskViewModel = taskViewModel,
                adminViewModel = adminViewModel,
                onNavigateBack = { navController.popBackStack() },
                currentUser = loggedInUser
            )
        }

        composable("task_distribution") { 
            TaskDistributionScreen(
                taskViewModel = taskViewModel,
                viewModel = adminViewModel,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("vrijwilligers") { 
            VrijwilligersScreen(
                viewModel = adminViewModel,
                onNavigateBack = { navController.popBackStack() },
                context = context
            )
        }

        composable("participants") {
            ParticipantsScreen(
                adminViewModel = adminViewModel,
                currentUser = loggedInUser,
                onNavigateBack = { navController.popBackStack() },
                onNavigateToParticipants = { navController.navigate("participants") },
                onNavigateToLiveGps = { navController.navigate("live_gps") },
                onNavigateToVolunteers = { navController.navigate("vrijwilligers") },
                onNavigateToCalendar = { navController.navigate("calendar") },
                onNavigateToPhonebook = { navController.navigate("phonebook") }
            )
        }

        composable("live_gps") {
            LiveGpsScreen(
                viewModel = adminViewModel,
                context = context,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("schmink_overview") {
            SchminkOverviewScreen(
                adminViewModel = adminViewModel,
                schminkViewModel = schminkViewModel,
                currentUser = loggedInUser,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("prikbord") {
            PrikbordScreen(
                viewModel = prikbordViewModel,
                currentUser = loggedInUser,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("route_management") {
            RouteManagementScreen(
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("question_test") {
            QuestionTestScreen(
                adminViewModel = adminViewModel,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("score_overview") {
            ScoreOverviewScreen(
                adminViewModel = adminViewModel,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable(
            route = "route_beheer_kaart?groupId={groupId}",
            arguments = listOf(navArgument("groupId") {
                // groupId is an optional query argument, so plain "route_beheer_kaart" also
                // matches. In that case groupId is null.
                type = NavType.StringType
                nullable = true
                defaultValue = null
            })
        ) { backStackEntry ->
            val groupId = backStackEntry.arguments?.getString("groupId")
            RouteBeheerKaartScreen(
                adminViewModel = adminViewModel,
                groupId = groupId,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("question_management") {
            QuestionManagementScreen(
                adminViewModel = adminViewModel,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("mijn_taken") {
            MijnTakenScreen(
                taskViewModel = taskViewModel,
                adminViewModel = adminViewModel,
                currentUser = loggedInUser,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("settings") {
            SettingsScreen(
                adminViewModel = adminViewModel,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("admin_management") {
            AdminManagementScreen(
                viewModel = adminViewModel,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("tasks") {
            TasksScreen(
                taskViewModel = taskViewModel,
                adminViewModel = adminViewModel,
                currentUser = loggedInUser,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("budget") {
            BudgetScreen(
                budgetViewModel = budgetViewModel,
                adminViewModel = adminViewModel,
                currentUser = loggedInUser,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("declarations") {
            DeclarationsScreen(
                budgetViewModel = budgetViewModel,
                adminViewModel = adminViewModel,
                currentUser = loggedInUser,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("spoken") {
            SpokenScreen(
                adminViewModel = adminViewModel,
                currentUser = loggedInUser,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("phonebook") {
            PhonebookScreen(
                viewModel = adminViewModel,
                onNavigateBack = { navController.popBackStack() },
                context = context
            )
        }

        composable(AppDestinations.PROFILE.route) {
            ProfileScreen(
                currentUser = loggedInUser,
                onNavigateBack = navigateHome
            )
        }

        composable(AppDestinations.MY_TICKET.route) {
            MyTicketScreen(
                groupDetailsViewModel = groupDetailsViewModel,
                currentUser = loggedInUser,
                onNavigateBack = navigateHome,
                vibrator = vibrator
            )
        }

        composable("pending_spoken") {
            PendingSpokenScreen(
                adminViewModel = adminViewModel,
                onNavigateBack = { navController.popBackStack() }
            )
        }
        
        composable(AppDestinations.DEELNAME.route) {
            // The authority argument is ignored, and every choice opens DEELNAME_INFO.
            DeelnameRootScreen(
                viewModel = adminViewModel,
                onNavigateBack = navigateHome,
                onNavigateToAuthority = { _ ->
                    navController.navigate(AppDestinations.DEELNAME_INFO.route)
                },
                onNavigateToRegels = { navController.navigate(AppDestinations.DEELNAME_REGELS.route) },
                onNavigateToHome = null
            )
        }

        composable(AppDestinations.DEELNAME_INFO.route) {
            DeelnameInfoScreen(
                onNavigateBack = { navController.popBackStack() },
                onNavigateToMissionBank = { _, _ -> }
            )
        }

        composable(AppDestinations.DEELNAME_REGELS.route) {
            DeelnameRegelsScreen(
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable(AppDestinations.INSCHRIJVEN_FORM.route) {
            InschrijvenScreen(
                viewModel = inschrijvenViewModel,
                adminViewModel = adminViewModel,
                onNavigateBack = { navController.popBackStack() },
                onRegistrationSuccess = {
                    // Na het opslaan terug naar het thuisscherm
                    navController.navigate("home") {
                        // This uses the literal "home" rather than AppDestinations.HOME.route. The
                        // two must stay equal or the popUpTo target will not match the HOME entry.
                        popUpTo("home") { inclusive = true }
                    }
                }
            )
        }

        composable(AppDestinations.STARTLIJSTEN.route) {
            // This reuses ParticipantsScreen but omits onNavigateToParticipants, unlike the
            // "participants" route, so that callback takes its default.
            ParticipantsScreen(
                adminViewModel = adminViewModel,
                currentUser = loggedInUser,
                onNavigateBack = { navController.popBackStack() },
                onNavigateToLiveGps = { navController.navigate("live_gps") },
                onNavigateToVolunteers = { navController.navigate("vrijwilligers") },
                onNavigateToCalendar = { navController.navigate("calendar") },
                onNavigateToPhonebook = { navController.navigate("phonebook") }
            )
        }

        composable(AppDestinations.SPOOK_AANMELDEN.route) {
            SpookAanmeldenScreen(
                onNavigateBack = navigateHome
            )
        }

        // --- Participant Flow Screens ---
        composable(AppDestinations.START_ROUTE.route) {
            // group can be null before the participant group has loaded. In that case onSave does
            // nothing: no save, no vibration and no navigation.
            val group = groupDetailsViewModel.participantGroup.collectAsState().value
            com.example.spokentochtnuis_niebert.ui.screens.StartRouteScreen(
                group = group,
                onBack = { 
                    navController.navigate(AppDestinations.HOME.route) {
                        popUpTo(AppDestinations.HOME.route) { inclusive = true }
                    }
                },
                onSave = { startPoint ->
                    group?.let { g ->
                        groupDetailsViewModel.saveStartPoint(g.id, startPoint.x, startPoint.y)
                        // Haptic Feedback
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            // A 200 ms pulse at the default amplitude. VibrationEffect needs API
                            // 26, and earlier versions fall back to the millisecond overload.
                            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
                        } else {
                            @Suppress("DEPRECATION")
                            vibrator.vibrate(200)
                        }
                        // Runs after the save call is made, replacing the stack with a single HOME
                        // entry so back does not reopen the start route screen.
                        navController.navigate(AppDestinations.HOME.route) {
                            popUpTo(AppDestinations.HOME.route) { inclusive = true }
                        }
                    }
                }
            )
        }

        composable(AppDestinations.GROUP_DETAILS.route) {
            GroupDetailsScreen(
                viewModel = groupDetailsViewModel,
                currentUser = loggedInUser,
                onNavigateBack = navigateHome
            )
        }

        composable("spooktocht2026") {
            val group = groupDetailsViewModel.participantGroup.collectAsState().value
            Spooktocht2026ParticipantScreen(
                group = group,
                questions = groupDetailsViewModel.questionMoments,
                adminViewModel = adminViewModel,
                groupDetailsViewModel = groupDetailsViewModel
            )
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
    // Keyed on group and questions, so the filter reruns only when either changes. When group is
    // null, group?.route is null, so only moments whose routeId is null, if any, are kept.
    val routePoints = androidx.compose.runtime.remember(group, questions) {
        // Sorted by id ascending, so the first element is the lowest id on this route. Example:
        // ids 7, 3 and 5 become 3, 5, 7.
        questions.filter { it.routeId == group?.route }.sortedBy { it.id }
    }
    
    // null when no moment matches the route or the list is empty, which sends the UI to the idle
    // logo.
    val currentPoint = routePoints.firstOrNull()
    
    if (currentPoint != null) {
        // Shows the lowest-id point of the route as the current point.
        ParticipantPointSim(
            moment = currentPoint,
            progress = 0.10f // Simulate progress
        )
    } else {
        LogoIdleScreen(
            progress = 0.0f
        )
    }
}
