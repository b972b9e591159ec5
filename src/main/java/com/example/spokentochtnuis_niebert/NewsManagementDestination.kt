/*
 * Binds the news management route: the news list is collected from the view model and passed to
 * NewsManagementScreen with add, delete and back actions. Each action is kept by remember, so
 * recomposition reuses the same lambda until the view model or controller changes.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.NewsItem
import com.example.spokentochtnuis_niebert.ui.screens.NewsManagementScreen

// Values captured by the news management route.
internal class NewsManagementDestination(
    val newsViewModel: NewsViewModel,
    val navController: NavHostController
)

@Composable
internal operator fun NewsManagementDestination.invoke(
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // State from ViewModel
    val newsItemsFromViewModel by newsViewModel.newsItems.collectAsState(initial = emptyList())

    val navigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

    /**
     * Every item added from this route is stored with null image data.
     */
    val addNewsItemAction = remember(newsViewModel) {
        { newsItem: NewsItem ->
            newsViewModel.addNewsItem(item = newsItem, imageData = null)
        }
    }
    /**
     * Deletion is by the item's id string.
     */
    val deleteNewsItemAction = remember(newsViewModel) {
        { newsId: String ->
            newsViewModel.deleteNewsItem(newsId)
        }
    }

    /**
     * The screen recomposes with each new list that the flow emits.
     */
    NewsManagementScreen(
        newsItems = newsItemsFromViewModel,
        navigateBack = navigateBack,
        onAddNews = addNewsItemAction,
        onDeleteNews = deleteNewsItemAction
    )
}
