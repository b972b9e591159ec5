package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.ui.screens.HomeScreen

/**
 * Content of the home destination. It turns the admin and group flows into Compose state and hands
 * their current values, plus remembered callbacks, to HomeScreen.
 */
class AppNavigationHomeRoute(private val adminViewModel: AdminManagementViewModel, private val groupDetailsViewModel: GroupDetailsViewModel, private val loggedInUser: User, private val navController: NavHostController, private val userPreferences: UserPreferences) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C90@3361L16,91@3436L16,92@3517L16,93@3598L16,94@3675L16,95@3761L16,96@3848L16,111@4633L101,107@4323L45,108@4405L41,109@4492L38,110@4561L30,98@3887L923:AppNavigation.kt#x0v56m")
        if (isTraceInProgress()) {
            traceEventStart(1765002260, changed, -1, "com.example.spokentochtnuis_niebert.AppNavigation.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:90)")
        }
        // Each flow is collected as state, so any new emission recomposes this destination.
        val tourDateState: State<String> = SnapshotStateKt.collectAsState(adminViewModel.tourDate, null, composer, 0, 1)
        val groupState: State<ParticipantGroup?> = SnapshotStateKt.collectAsState(groupDetailsViewModel.group, null, composer, 0, 1)
        val checkedInCountState: State<Int> = SnapshotStateKt.collectAsState(adminViewModel.checkedInCount, null, composer, 0, 1)
        val volunteerCountState: State<Int> = SnapshotStateKt.collectAsState(adminViewModel.volunteerCount, null, composer, 0, 1)
        val isFinishedState: State<Boolean> = SnapshotStateKt.collectAsState(adminViewModel.isTourFinished, null, composer, 0, 1)
        val isRegEnabledState: State<Boolean> = SnapshotStateKt.collectAsState(adminViewModel.isRegistrationEnabled, null, composer, 0, 1)
        val isBoardGpsEnabledState: State<Boolean> = SnapshotStateKt.collectAsState(adminViewModel.isBoardGpsEnabled, null, composer, 0, 1)
        // HomeScreen gets plain snapshot values rather than State objects, so each recomposition
        // passes it fresh arguments.
        val tourDate = tourDateState.value
        val group = groupState.value
        val checkedInCount = checkedInCountState.value
        val volunteerCount = volunteerCountState.value
        val isFinished = isFinishedState.value
        val isRegEnabled = isRegEnabledState.value
        val isBoardGpsEnabled = isBoardGpsEnabledState.value
        // Each remember block has its own replace group with a distinct key. rememberedValue reads
        // slots by position, so these blocks must keep the same order on every pass.
        composer.startReplaceGroup(924959051)
        sourceInformation(composer, "CC(remember):AppNavigation.kt#9igjgp")
        // The lambda is rebuilt when the view model instance or the group State object changes. It
        // reads groupState.value only when invoked, so it clears the notification of whichever
        // group is current then, or of an empty id if there is none.
        val notificationInvalid = composer.changedInstance(groupDetailsViewModel) or composer.changed(groupState)
        var notificationsCleared = composer.rememberedValue()
        // Composer.Empty means nothing was stored yet on the first composition. Otherwise the same
        // lambda instance is reused, so HomeScreen sees an unchanged callback.
        if (notificationInvalid || notificationsCleared === Composer.Empty) {
            notificationsCleared = {
                groupDetailsViewModel.clearNotification(groupState.value?.id ?: "")
            }
            composer.updateRememberedValue(notificationsCleared)
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(924949075)
        sourceInformation(composer, "CC(remember):AppNavigation.kt#9igjgp")
        // Only the adminViewModel identity matters here; the enabled flag is supplied at call
        // time.
        val registrationInvalid = composer.changedInstance(adminViewModel)
        var registrationEnabledChange = composer.rememberedValue()
        if (registrationInvalid || registrationEnabledChange === Composer.Empty) {
            registrationEnabledChange = { enabled: Boolean ->
                adminViewModel.setRegistrationEnabled(enabled)
            }
            composer.updateRememberedValue(registrationEnabledChange)
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(924951695)
        sourceInformation(composer, "CC(remember):AppNavigation.kt#9igjgp")
        val boardGpsInvalid = composer.changedInstance(adminViewModel)
        var boardGpsEnabledChange = composer.rememberedValue()
        if (boardGpsInvalid || boardGpsEnabledChange === Composer.Empty) {
            boardGpsEnabledChange = { enabled: Boolean ->
                adminViewModel.setBoardGpsEnabled(enabled)
            }
            composer.updateRememberedValue(boardGpsEnabledChange)
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(924954476)
        sourceInformation(composer, "CC(remember):AppNavigation.kt#9igjgp")
        val tourFinishedInvalid = composer.changedInstance(adminViewModel)
        var tourFinishedChange = composer.rememberedValue()
        if (tourFinishedInvalid || tourFinishedChange === Composer.Empty) {
            tourFinishedChange = { finished: Boolean ->
                adminViewModel.setTourFinished(finished)
            }
            composer.updateRememberedValue(tourFinishedChange)
        }
        composer.endReplaceGroup()
        composer.startReplaceGroup(924956676)
        sourceInformation(composer, "CC(remember):AppNavigation.kt#9igjgp")
        // Tied to the navController instance, so a new controller yields a new navigation
        // callback.
        val navigateInvalid = composer.changedInstance(navController)
        var onNavigate = composer.rememberedValue()
        if (navigateInvalid || onNavigate === Composer.Empty) {
            onNavigate = { route: String ->
                navController.navigate(route)
            }
            composer.updateRememberedValue(onNavigate)
        }
        composer.endReplaceGroup()
        // The casts hold because each remembered slot was filled above with a lambda of exactly
        // that type. The trailing ints carry the stability of User, ParticipantGroup and
        // UserPreferences to HomeScreen.
        HomeScreen(null, loggedInUser, tourDate, false, group, notificationsCleared as () -> Unit, checkedInCount, volunteerCount, isFinished, isRegEnabled, isBoardGpsEnabled, registrationEnabledChange as (Boolean) -> Unit, boardGpsEnabledChange as (Boolean) -> Unit, tourFinishedChange as (Boolean) -> Unit, onNavigate as (String) -> Unit, userPreferences, composer, (User.`$stable` shl 3) or (ParticipantGroup.`$stable` shl 12), UserPreferences.`$stable` shl 15, 9)
        // Closes the trace section opened at the top, under the same isTraceInProgress condition.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
