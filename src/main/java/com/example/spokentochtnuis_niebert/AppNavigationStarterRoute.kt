package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import com.example.spokentochtnuis_niebert.ui.screens.StarterScreen

/**
 * Content of the starter destination. It passes the view model and the home navigation callback
 * straight to StarterScreen without remembering anything.
 */
class AppNavigationStarterRoute(private val starterViewModel: StarterViewModel, private val navigateHome: () -> Unit) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C198@8467L66:AppNavigation.kt#x0v56m")
        if (isTraceInProgress()) {
            traceEventStart(-492995181, changed, -1, "com.example.spokentochtnuis_niebert.AppNavigation.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:198)")
        }
        // This invocation's changed flags are not forwarded; only StarterViewModel's stability is
        // passed.
        StarterScreen(starterViewModel, navigateHome, composer, StarterViewModel.`$stable`)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
