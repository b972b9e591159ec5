package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.SchminkAppointment
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.SchminkOverviewScreen
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Content for the schmink overview destination. p3 is the active composer and p4 carries the
 * changed flags that are passed on to tracing.
 */
internal class SharedAppSchminkOverview(
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val loggedInUser: State<User?>,
    private val users: State<List<User>>
): Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    /**
     * Reading value during composition makes this destination recompose whenever the collected
     * appointments change.
     */
    private fun appointmentsValue(appointments: State<List<SchminkAppointment>>): List<SchminkAppointment> {
        return appointments.value
    }

    override fun invoke(p1: AnimatedContentScope, p2: NavBackStackEntry, p3: Composer, p4: Int) {
        // Trace start and end run only while tracing is active, and they must stay paired around
        // the whole body.
        if (isTraceInProgress()) {
            traceEventStart(
                -1674993786,
                p4,
                -1,
                "com.example.spokentochtnuis_niebert.SharedApp.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SharedApp.kt:353)"
            )
        }
        // Each startReplaceGroup/endReplaceGroup pair scopes one remembered slot. Keys must stay
        // unique and pairs balanced, or remembered values land in the wrong slot on the next pass.
        p3.startReplaceGroup(-1932762290)
        val viewModelScope = scope
        var rememberedViewModel = p3.rememberedValue()
        // Empty means this is the first composition at this position, so the view model is built
        // once and reused afterwards. It is not re-keyed on scope, so the first scope stays in use
        // while this group remains composed.
        if (rememberedViewModel === Composer.Companion.Empty) {
            rememberedViewModel = SchminkViewModel(viewModelScope)
            p3.updateRememberedValue(rememberedViewModel)
        }
        val schminkVM = rememberedViewModel as SchminkViewModel
        p3.endReplaceGroup()
        // Collecting into State makes every new emission trigger recomposition of this block.
        val appointments = schminkVM.appointments.collectAsState(EmptyCoroutineContext, p3, 0, 1)
        val user = loggedInUser.value
        val userList = users.value
        val appointmentList = appointmentsValue(appointments)
        val timeSlots = schminkVM.timeSlots
        p3.startReplaceGroup(-1932754062)
        val bookInvalid = p3.changedInstance(schminkVM)
        var rememberedBook = p3.rememberedValue()
        // The callback is rebuilt only when the view model instance changes. Otherwise the screen
        // receives the same lambda and can skip work.
        if (bookInvalid or (rememberedBook === Composer.Companion.Empty)) {
            // Unit is returned explicitly so the lambda fits (SchminkAppointment) -> Unit whatever
            // bookAppointment returns.
            rememberedBook = { app: SchminkAppointment ->
                schminkVM.bookAppointment(app)
                Unit
            }
            p3.updateRememberedValue(rememberedBook)
        }

        @Suppress("UNCHECKED_CAST")
        val onBookAppointment = rememberedBook as (SchminkAppointment) -> Unit
        p3.endReplaceGroup()
        p3.startReplaceGroup(-1932752438)
        val backInvalid = p3.changedInstance(navController)
        val controller = navController
        var rememberedBack = p3.rememberedValue()
        if (backInvalid or (rememberedBack === Composer.Companion.Empty)) {
            rememberedBack = {
                controller.popBackStack()
                Unit
            }
            p3.updateRememberedValue(rememberedBack)
        }

        @Suppress("UNCHECKED_CAST")
        val onBack = rememberedBack as () -> Unit
        p3.endReplaceGroup()
        SchminkOverviewScreen(
            user,
            userList,
            appointmentList,
            timeSlots,
            onBookAppointment,
            onBack,
            p3,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
