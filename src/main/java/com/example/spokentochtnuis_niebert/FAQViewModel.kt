/*
 * Exposes the FAQ list as a StateFlow and forwards adds and deletes to FAQRepository in coroutines
 * on the supplied scope, without awaiting them; faqItems changes only when the repository flow
 * emits.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.FAQItem
import com.example.spokentochtnuis_niebert.data.FAQRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FAQViewModel(
    private val scope: CoroutineScope,
    private val repository: FAQRepository = FAQRepository()
) {
    /**
     * Built on first access; starts as an empty list and keeps collecting for 5000 ms after the
     * last subscriber leaves.
     */
    val faqItems: StateFlow<List<FAQItem>> by lazy {
        repository.getFAQFlow()
            .stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun addFAQItem(question: String, answer: String, order: Int) {
        scope.launch {
            repository.addFAQItem(FAQItem(question = question, answer = answer, order = order))
        }
    }

    fun deleteFAQItem(id: String) {
        scope.launch {
            repository.deleteFAQItem(id)
        }
    }
}
