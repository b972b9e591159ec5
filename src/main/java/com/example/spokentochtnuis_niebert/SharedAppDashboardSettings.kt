package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.DashboardSettingsScreen

/**
 * Content for the dashboard settings destination. The view model comes in from the caller and is
 * not created here.
 */
internal class SharedAppDashboardSettings(
    private val navController: NavHostController,
    private val adminViewModel: AdminManagementViewModel,
    private val users: State<List<User>>
): Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(p1: AnimatedContentScope, p2: NavBackStackEntry, p3: Composer, p4: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                904374919,
                p4,
                -1,
                "com.example.spokentochtnuis_niebert.SharedApp.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SharedApp.kt:354)"
            )
        }
        p3.startReplaceGroup(-1932748790)
        // The back callback is recreated only when a different NavHostController instance arrives.
        // Otherwise the remembered lambda is reused.
        val backInvalid = p3.changedInstance(navController)
        val controller = navController
        var rememberedBack = p3.rememberedValue()
        if (backInvalid or (rememberedBack === Composer.Companion.Empty)) {
            // popBackStack returns a Boolean, and the trailing Unit discards it so the lambda fits
            // () -> Unit.
            rememberedBack = {
                controller.popBackStack()
                Unit
            }
            p3.updateRememberedValue(rememberedBack)
        }

        @Suppress("UNCHECKED_CAST")
        val onBack = rememberedBack as () -> Unit
        p3.endReplaceGroup()
        // users.value is read during composition, so any change to the user list recomposes this
        // screen.
        DashboardSettingsScreen(
            onBack,
            adminViewModel,
            users.value,
            p3,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
