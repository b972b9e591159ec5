/*
 * Builds the app's root composable. It creates one coroutine scope, one nav controller and one
 * drawer state, then a set of view models kept with remember, which share a single UserRepository
 * and UserPreferences. Their flows are collected into Compose State objects, and those State
 * objects, not their current values, are handed to the drawer content and the scaffold content.
 * Two LaunchedEffects react to login and settings changes: one starts or stops board location
 * tracking, and the other lets participant accounts listen to their group. The current navigation
 * route decides whether the bottom bar shows and whether drawer swipe gestures work.
 */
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
    // Every view model gets this scope. Any coroutines they launch in it are cancelled when
    // SharedApp leaves the composition.
    val scope = rememberCoroutineScope()
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

    // Centrale databron
    val userRepository = remember { UserRepository() }

    // Afgeleid van userRepository
    val userPreferences = remember { UserPreferences(Settings(), userRepository) }

    // remember without keys builds each view model once and keeps it across recompositions. The
    // same userRepository and userPreferences instances go to the main, auth, admin and route view
    // models, so those view models share that data.
    val mainViewModel = remember { SharedMainViewModel(scope, userPreferences) }
    val authViewModel = remember { AuthViewModel(scope, userRepository) }
    val newsViewModel = remember { NewsViewModel(scope) }
    val faqViewModel = remember { FAQViewModel(scope) }
    val groupDetailsViewModel = remember { GroupDetailsViewModel(scope) }
    val adminViewModel = remember { AdminManagementViewModel(scope, userRepository) }
    val taskViewModel = remember { TaskViewModel(scope) }
    val budgetViewModel = remember { BudgetViewModel(scope) }
    val prikbordViewModel = remember { PrikbordViewModel(scope) }
    val starterViewModel = remember { StarterViewModel(scope) }
    val checkinViewModel = remember { CheckinViewModel(scope) }
    val routeViewModel = remember { RouteViewModel(scope, userPreferences) }

    val tracker = rememberLocationTracker()
    // Keyed on tracker. A different tracker instance from rememberLocationTracker builds a new
    // LocationViewModel, and the same instance keeps the existing one.
    val locationViewModel = remember(tracker) {
        LocationViewModel(scope, locationTracker = tracker)
    }

    // State verzamelen
    val loggedInUser = mainViewModel.loggedInUser.collectAsState()
    val groupStatus = groupDetailsViewModel.group.collectAsState()
    val loginState = authViewModel.loginState.collectAsState()

    // The admin view model supplies most of the admin and tour state. All of it is collected here
    // once and passed down.
    val participantGroups = adminViewModel.participantGroups.collectAsState()
    val ghostGroups = adminViewModel.groups.collectAsState()
    val routeA = adminViewModel.routeAPoints.collectAsState()
    val routeB = adminViewModel.routeBPoints.collectAsState()
    val questionMoments = adminViewModel.questionMoments.collectAsState()

    // These flows are collected with an explicit empty-list initial value. Until the first
    // emission, screens see an empty list instead of waiting.
    val users = adminViewModel.users.collectAsState(initial = emptyList())

    val tasks = taskViewModel.tasks.collectAsState()
    val allMessages = prikbordViewModel.messages.collectAsState()
    val acts = routeViewModel.acts.collectAsState()
    val boardLocations = locationViewModel.getLiveLocations().collectAsState(initial = emptyList())
    val tourDate = adminViewModel.tourDate.collectAsState()
    val regOpen = adminViewModel.registrationOpeningDate.collectAsState()
    val registrationStatus = adminViewModel.registrationStatus.collectAsState()
    val isTourFinished = adminViewModel.isTourFinished.collectAsState()
    val isRegistrationEnabled = adminViewModel.isRegistrationEnabled.collectAsState()
    val isBoardGpsEnabled = adminViewModel.isBoardGpsEnabled.collectAsState()

    val checkedInCount = adminViewModel.checkedInCount.collectAsState()
    val volunteerCount = adminViewModel.volunteerCount.collectAsState()

    val updateAvailable = mainViewModel.isUpdateAvailable.collectAsState()

    // currentBackStackEntryAsState recomposes SharedApp on every navigation, which recomputes
    // currentRoute and showsBottomBar.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Before the graph has a destination, currentRoute is null. Null is not in the list below, so
    // the bottom bar and drawer gestures are off then.
    val currentRoute = navBackStackEntry?.destination?.route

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
    ).contains(currentRoute)

    // Start GPS tracking voor bestuur
    LaunchedEffect(isBoardGpsEnabled.value, loggedInUser.value) {
        // Copied into a local because a State's value cannot be smart-cast after the null
        // check.
        val account = loggedInUser.value
        // The effect restarts whenever the GPS switch or the logged-in user changes. Tracking
        // starts only for BESTUUR or MAIN_ADMIN with the switch on, and the role is passed as its
        // enum name. For example, a BESTUUR user with the switch off takes the else branch and
        // stops updates. With no user logged in, neither call is made.
        if (isBoardGpsEnabled.value && account != null && (account.role == UserRole.BESTUUR || account.role == UserRole.MAIN_ADMIN)) {
            locationViewModel.startBoardTracking(account.username, account.fullName, account.role.name)
        } else if (account != null) {
            // Any logged-in account that doesn't meet the condition, including a DEELNEMER, stops
            // updates under its own username.
            locationViewModel.stopLocationUpdates(account.username)
        }
    }

    // Luisteren naar groep status voor Deelnemers
    LaunchedEffect(loggedInUser.value) {
        // A null user does nothing. A username that already contains a dash, such as "2026-07", is
        // passed unchanged.
        loggedInUser.value?.let { account ->
            if (account.role == UserRole.DEELNEMER) {
                // Only DEELNEMER accounts listen to their group; the effect restarts whenever
                // loggedInUser changes. "groep12" is registration "2026-12", as in AppNavigation.
                groupDetailsViewModel.listenToGroup(if (account.username.contains("-")) account.username else "2026-" + account.username.replace("groep", ""))
            }
        }
    }

    SpokentochtTheme {
        // The drawer content is built as a SharedAppDrawerContent instance and then invoked right
        // away with (). It receives State objects, so it reads the login, tour and update values
        // itself.
        ModalNavigationDrawer(
            drawerContent = {
                SharedAppDrawerContent(
                    scope = scope,
                    drawerState = drawerState,
                    authViewModel = authViewModel,
                    userPreferences = userPreferences,
                    navController = navController,
                    loggedInUserState = loggedInUser,
                    isTourFinishedState = isTourFinished,
                    isUpdateAvailableState = updateAvailable
                )()
            },
            drawerState = drawerState,
            gesturesEnabled = showsBottomBar
        ) {
            // The scaffold gets the bottom-bar flag, the nav controller and drawer state, the view
            // models, and State wrappers rather than their values. Those values are read wherever
            // Content() reads them, not in SharedApp.
            SharedAppScaffoldContent(
                showBottomBar = showsBottomBar,
                loggedInUser = loggedInUser,
                navController = navController,
                scope = scope,
                drawerState = drawerState,
                groupStatus = groupStatus,
                tourDate = tourDate,
                checkedInCount = checkedInCount,
                volunteerCount = volunteerCount,
                isTourFinished = isTourFinished,
                isRegEnabled = isRegistrationEnabled,
                isBoardGpsEnabled = isBoardGpsEnabled,
                groupDetailsViewModel = groupDetailsViewModel,
                adminViewModel = adminViewModel,
                userPreferences = userPreferences,
                participantGroups = participantGroups,
                acts = acts,
                ghostGroups = ghostGroups,
                boardLocations = boardLocations,
                users = users,
                routeAPoints = routeA,
                routeBPoints = routeB,
                newsViewModel = newsViewModel,
                faqViewModel = faqViewModel,
                registrationStatus = registrationStatus,
                loginState = loginState,
                authViewModel = authViewModel,
                tasks = tasks,
                checkinViewModel = checkinViewModel,
                starterViewModel = starterViewModel,
                taskViewModel = taskViewModel,
                budgetViewModel = budgetViewModel,
                prikbordViewModel = prikbordViewModel,
                questionMoments = questionMoments,
                regOpen = regOpen
            ).Content()
        }
    }
}
