/*
 * Shows the news destination by collecting the view model's news list as Compose state and handing
 * it to NieuwsScreen with a back action. The list is re-read on every emission, so the screen
 * always shows the latest items.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.NewsItem
import com.example.spokentochtnuis_niebert.ui.screens.NieuwsScreen

internal class SharedAppNieuws(
    private val newsViewModel: NewsViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The by delegate reads the State's value, so each emitted list triggers recomposition of
        // this destination.
        val newsItems: List<NewsItem> by newsViewModel.newsItems.collectAsState()

        NieuwsScreen(
            newsItems = newsItems,
            navigateBack = { navController.popBackStack() }
        )
    }
}
