/*
 * Shows the news list collected from the view model, with a back action that pops the navigation
 * back stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.NieuwsScreen

// Values captured by the news route.
internal class NewsDestination(
    val newsViewModel: NewsViewModel,
    val navController: NavHostController
)

@Composable
internal operator fun NewsDestination.invoke(
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    /**
     * This starts as an empty list until the view model's flow emits.
     */
    val newsItems by newsViewModel.newsItems.collectAsState(initial = emptyList())

    /**
     * The declared () -> Unit type lets the lambda discard the Boolean from popBackStack, and
     * keying on the controller keeps the lambda stable.
     */
    val navigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

    NieuwsScreen(
        newsItems = newsItems,
        navigateBack = navigateBack
    )
}
