package com.example.spokentochtnuis_niebert

import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.example.spokentochtnuis_niebert.data.UserRepository
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.theme.SpokentochtTheme
import com.example.spokentochtnuis_niebert.util.rememberLocationTracker
import com.russhwolf.settings.Settings

@Composable
fun SharedApp() {
    // Coroutines launched by the view models in this scope are cancelled when SharedApp leaves
    // composition.
    val scope = rememberCoroutineScope()
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

    // Centrale databron
    val allAcounts = remember { UserRepository() }

    // Afgeleid van AllAcounts
    val pref = remember { UserPreferences(Settings(), allAcounts) }

    // Unkeyed remember keeps each view model for the life of this composition; they all share one
    // scope.
    val mainViewModel = remember { SharedMainViewModel(scope, pref) }
    val authViewModel = remember { AuthViewModel(scope, allAcounts) }
    val newsViewModel = remember { NewsViewModel(scope) }
    val faqTexts = remember { FAQViewModel(scope) }
    val detailsgroup = remember { GroupDetailsViewModel(scope) }
    val admin = remember { AdminManagementViewModel(scope, allAcounts) }
    val taskViewModel = remember { TaskViewModel(scope) }
    val budgetViewModel = remember { BudgetViewModel(scope) }
    val prikbordViewModel = remember { PrikbordViewModel(scope) }
    val starterViewModel = remember { StarterViewModel(scope) }
    val checkinViewModel = remember { CheckinViewModel(scope) }
    val routeViewModel = remember { RouteViewModel(scope, pref) }

    val tracker = rememberLocationTracker()
    // Unlike the view models above, this one is keyed on the tracker, so a new tracker instance
    // yields a new LocationViewModel; the others are built once per composition.
    val locationViewModel = remember(tracker) {
        LocationViewModel(scope, locationTracker = tracker)
    }

    // State verzamelen
    val loggedInUser by mainViewModel.loggedInUser.collectAsState()
    val routeStatus by detailsgroup.group.collectAsState()
    val loginStatus by authViewModel.loginState.collectAsState()

    val groups by admin.participantGroups.collectAsState()
    val allGroups by admin.groups.collectAsState()
    val routeA by admin.routeAPoints.collectAsState()
    val routeB by admin.routeBPoints.collectAsState()
    val milestones by admin.questionMoments.collectAsState()

    // Until the first emission, the user list is empty rather than absent.
    val users by admin.users.collectAsState(initial = emptyList())

    val allTasks by taskViewModel.tasks.collectAsState()
    val allMessages by prikbordViewModel.messages.collectAsState()
    val OverigActs by routeViewModel.acts.collectAsState()
    // Until the first emission, the board location list is empty rather than absent.
    val passiveLocs by locationViewModel.liveLocations.collectAsState(initial = emptyList())
    val tourDate by admin.tourDate.collectAsState()
    val regOpDate by admin.registrationOpeningDate.collectAsState()
    val regEnabledStatus by admin.registrationStatus.collectAsState()
    val isTourFinished by admin.isTourFinished.collectAsState()
    val isRegistrationEnabled by admin.isRegistrationEnabled.collectAsState()
    val isBoardGpsEnabled by admin.isBoardGpsEnabled.collectAsState()

    val startersCount by admin.checkedInCount.collectAsState()
    val volunteersInDienst by admin.volunteerCount.collectAsState()

    val updateAvailable by mainViewModel.isUpdateAvailable.collectAsState()

    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // The route is null before the nav graph has a destination, which makes showsBottomBar false.
    val scrollDestinationusPath = navBackStackEntry?.destination?.route

    // Routes waarop de bottom bar en de drawer-gebaren actief zijn
    val showsBottomBar = listOf(
        AppDestinations.HOME.route,
        "fotos",
        "contact",
        "nieuws",
        "uitslagen",
        "deelname",
        "profile",
        "faq",
        "group_details",
        "my_ticket"
    ).contains(scrollDestinationusPath)

    // Start GPS tracking voor bestuur
    LaunchedEffect(isBoardGpsEnabled, loggedInUser) {
        // Copied into a local because a delegated state property cannot be smart-cast after the
        // null check.
        val account = loggedInUser
        // Tracking runs only while the GPS flag is on and the user is BESTUUR or MAIN_ADMIN; any
        // other logged-in user gets a stop call instead.
        if (isBoardGpsEnabled && account != null && (account.role == UserRole.BESTUUR || account.role == UserRole.MAIN_ADMIN)) {
            locationViewModel.startBoardTracking(account.username, account.fullName, account.role.name)
        } else if (account != null) {
            // A logged-out user (null) triggers neither branch, because a stop call needs a
            // username.
            locationViewModel.stopLocationUpdates(account.username)
        }
    }

    // Luisteren naar groep status voor Deelnemers
    LaunchedEffect(loggedInUser) {
        loggedInUser?.let { account ->
            if (account.role == UserRole.DEELNEMER) {
                // Only DEELNEMER accounts listen to their group; the effect restarts whenever
                // loggedInUser changes.
                detailsgroup.listenToGroup(account.username)
            }
        }
    }

    SpokentochtTheme {
        // Drawer swipe gestures follow showsBottomBar, so the drawer cannot be swiped open on
        // routes outside that list.
        ModalNavigationDrawer(
            drawerContent = {
                SharedAppDrawerContent(
                    sliderDrawer = drawerState,
                    authViewModel = authViewModel,
                    pref = pref,
                    navController = navController,
                    loggedInUser = loggedInUser,
                    isTourFinished = isTourFinished,
                    updateAvailable = updateAvailable
                )
            },
            drawerState = drawerState,
            gesturesEnabled = showsBottomBar
        ) {
            SharedAppContent(
                showsBottomBar = showsBottomBar,
                loggedInUser = loggedInUser,
                navController = navController,
                scope = scope,
                sliderDrawer = drawerState,
                routeStatus = routeStatus,
                tourDate = tourDate,
                startersCount = startersCount,
                volunteersInDienst = volunteersInDienst,
                isTourFinished = isTourFinished,
                isRegistrationEnabled = isRegistrationEnabled,
                isBoardGpsEnabled = isBoardGpsEnabled,
                detailsgroup = detailsgroup,
                admin = admin,
                pref = pref,
                participantGroups = groups,
                acts = OverigActs,
                ghostGroups = allGroups,
                boardLocations = passiveLocs,
                users = users,
                routeAPoints = routeA,
                routeBPoints = routeB,
                newsViewModel = newsViewModel,
                faqViewModel = faqTexts,
                regEnabledStatus = regEnabledStatus,
                loginStatus = loginStatus,
                authViewModel = authViewModel,
                allTasks = allTasks,
                checkinViewModel = checkinViewModel,
                starterViewModel = starterViewModel,
                taskViewModel = taskViewModel,
                budgetViewModel = budgetViewModel,
                prikbordViewModel = prikbordViewModel,
                milestones = milestones,
                regOpDate = regOpDate
            )
        }
    }
}
