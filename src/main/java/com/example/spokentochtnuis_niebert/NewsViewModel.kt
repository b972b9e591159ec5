/*
 * Shares the repository's news flow as a state flow and hands additions and deletions to the
 * repository as coroutines launched in the given scope.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.NewsItem
import com.example.spokentochtnuis_niebert.data.NewsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class NewsViewModel(
    private val scope: CoroutineScope,
    private val repository: NewsRepository = NewsRepository()
) {
    /**
     * Lazy, so the shared flow is built on first access. It holds an empty list until the first
     * emission and keeps collecting for 5000 ms after the last subscriber leaves.
     */
    val newsItems: StateFlow<List<NewsItem>> by lazy {
        repository.getNewsFlow().stateIn(
            scope = scope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )
    }

    fun addNewsItem(item: NewsItem, imageData: ByteArray? = null) {
        // Returns before the repository call completes.
        scope.launch {
            repository.addNewsItem(item, imageData)
        }
    }

    fun deleteNewsItem(id: String) {
        scope.launch {
            repository.deleteNewsItem(id)
        }
    }
}
