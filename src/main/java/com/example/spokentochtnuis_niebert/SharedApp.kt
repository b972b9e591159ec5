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
    val loggedInUser = mainViewModel.loggedInUser.collectAsState()
    val routeStatus = detailsgroup.group.collectAsState()
    val loginStatus = authViewModel.loginState.collectAsState()

    val groups = admin.participantGroups.collectAsState()
    val allGroups = admin.groups.collectAsState()
    val routeA = admin.routeAPoints.collectAsState()
    val routeB = admin.routeBPoints.collectAsState()
    val milestones = admin.questionMoments.collectAsState()

    // Until the first emission, the user list is empty rather than absent.
    val users = admin.users.collectAsState(initial = emptyList())

    val allTasks = taskViewModel.tasks.collectAsState()
    val allMessages = prikbordViewModel.messages.collectAsState()
    val OverigActs = routeViewModel.acts.collectAsState()
    // Until the first emission, the board location list is empty rather than absent.
    val passiveLocs = locationViewModel.getLiveLocations().collectAsState(initial = emptyList())
    val tourDate = admin.tourDate.collectAsState()
    val regOpDate = admin.registrationOpeningDate.collectAsState()
    val regEnabledStatus = admin.registrationStatus.collectAsState()
    val isTourFinished = admin.isTourFinished.collectAsState()
    val isRegistrationEnabled = admin.isRegistrationEnabled.collectAsState()
    val isBoardGpsEnabled = admin.isBoardGpsEnabled.collectAsState()

    val startersCount = admin.checkedInCount.collectAsState()
    val volunteersInDienst = admin.volunteerCount.collectAsState()

    val updateAvailable = mainViewModel.isUpdateAvailable.collectAsState()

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
    LaunchedEffect(isBoardGpsEnabled.value, loggedInUser.value) {
        // Copied into a local because a State's value cannot be smart-cast after the null
        // check.
        val account = loggedInUser.value
        // Tracking runs only while the GPS flag is on and the user is BESTUUR or MAIN_ADMIN; any
        // other logged-in user gets a stop call instead.
        if (isBoardGpsEnabled.value && account != null && (account.role == UserRole.BESTUUR || account.role == UserRole.MAIN_ADMIN)) {
            locationViewModel.startBoardTracking(account.username, account.fullName, account.role.name)
        } else if (account != null) {
            // A logged-out user (null) triggers neither branch, because a stop call needs a
            // username.
            locationViewModel.stopLocationUpdates(account.username)
        }
    }

    // Luisteren naar groep status voor Deelnemers
    LaunchedEffect(loggedInUser.value) {
        loggedInUser.value?.let { account ->
            if (account.role == UserRole.DEELNEMER) {
                // Only DEELNEMER accounts listen to their group; the effect restarts whenever
                // loggedInUser changes. "groep12" is registration "2026-12", as in AppNavigation.
                detailsgroup.listenToGroup(if (account.username.contains("-")) account.username else "2026-" + account.username.replace("groep", ""))
            }
        }
    }

    SpokentochtTheme {
        // Drawer swipe gestures follow showsBottomBar, so the drawer cannot be swiped open on
        // routes outside that list.
        ModalNavigationDrawer(
            drawerContent = {
                SharedAppDrawerContent(
                    scope = scope,
                    drawerState = drawerState,
                    authViewModel = authViewModel,
                    userPreferences = pref,
                    navController = navController,
                    loggedInUserState = loggedInUser,
                    isTourFinishedState = isTourFinished,
                    isUpdateAvailableState = updateAvailable
                )()
            },
            drawerState = drawerState,
            gesturesEnabled = showsBottomBar
        ) {
            SharedAppScaffoldContent(
                showBottomBar = showsBottomBar,
                loggedInUser = loggedInUser,
                navController = navController,
                scope = scope,
                drawerState = drawerState,
                groupStatus = routeStatus,
                tourDate = tourDate,
                checkedInCount = startersCount,
                volunteerCount = volunteersInDienst,
                isTourFinished = isTourFinished,
                isRegEnabled = isRegistrationEnabled,
                isBoardGpsEnabled = isBoardGpsEnabled,
                groupDetailsViewModel = detailsgroup,
                adminViewModel = admin,
                userPreferences = pref,
                participantGroups = groups,
                acts = OverigActs,
                ghostGroups = allGroups,
                boardLocations = passiveLocs,
                users = users,
                routeAPoints = routeA,
                routeBPoints = routeB,
                newsViewModel = newsViewModel,
                faqViewModel = faqTexts,
                registrationStatus = regEnabledStatus,
                loginState = loginStatus,
                authViewModel = authViewModel,
                tasks = allTasks,
                checkinViewModel = checkinViewModel,
                starterViewModel = starterViewModel,
                taskViewModel = taskViewModel,
                budgetViewModel = budgetViewModel,
                prikbordViewModel = prikbordViewModel,
                questionMoments = milestones,
                regOpen = regOpDate
            ).Content()
        }
    }
}
