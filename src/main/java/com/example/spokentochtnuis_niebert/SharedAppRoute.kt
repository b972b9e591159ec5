package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.RouteScreen

/**
 * Content for the route destination. It needs only the controller, for going back and for two
 * fixed navigation targets.
 */
internal class SharedAppRoute(
    private val navController: NavHostController
): Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(p1: AnimatedContentScope, p2: NavBackStackEntry, p3: Composer, p4: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                52546442,
                p4,
                -1,
                "com.example.spokentochtnuis_niebert.SharedApp.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SharedApp.kt:357)"
            )
        }
        // Three remember groups follow, each keyed only on the controller instance. While the same
        // controller is used, all three callbacks survive recomposition unchanged.
        p3.startReplaceGroup(-1932723990)
        val backInvalid = p3.changedInstance(navController)
        val backController = navController
        var rememberedBack = p3.rememberedValue()
        if (backInvalid or (rememberedBack === Composer.Companion.Empty)) {
            // popBackStack returns a Boolean, unlike navigate, so Unit is returned explicitly to
            // fit () -> Unit.
            rememberedBack = {
                backController.popBackStack()
                Unit
            }
            p3.updateRememberedValue(rememberedBack)
        }

        @Suppress("UNCHECKED_CAST")
        val onBack = rememberedBack as () -> Unit
        p3.endReplaceGroup()
        p3.startReplaceGroup(-1932722310)
        val builderInvalid = p3.changedInstance(navController)
        val builderController = navController
        var rememberedBuilder = p3.rememberedValue()
        if (builderInvalid or (rememberedBuilder === Composer.Companion.Empty)) {
            // This literal must match a destination registered in the NavHost, or navigate throws
            // IllegalArgumentException.
            rememberedBuilder = {
                builderController.navigate(route = "route_beheer_kaart")
            }
            p3.updateRememberedValue(rememberedBuilder)
        }

        @Suppress("UNCHECKED_CAST")
        val onNavigateToNuispolBuilder = rememberedBuilder as () -> Unit
        p3.endReplaceGroup()
        p3.startReplaceGroup(-1932720107)
        val questionInvalid = p3.changedInstance(navController)
        val questionController = navController
        var rememberedQuestion = p3.rememberedValue()
        if (questionInvalid or (rememberedQuestion === Composer.Companion.Empty)) {
            // The same matching rule applies to "question_test"; renaming either side alone breaks
            // this button.
            rememberedQuestion = {
                questionController.navigate(route = "question_test")
            }
            p3.updateRememberedValue(rememberedQuestion)
        }

        @Suppress("UNCHECKED_CAST")
        val onNavigateToQuestionTest = rememberedQuestion as () -> Unit
        p3.endReplaceGroup()
        RouteScreen(
            onBack,
            onNavigateToNuispolBuilder,
            onNavigateToQuestionTest,
            p3,
            0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
