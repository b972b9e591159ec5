/*
 * Exposes the board's messages as a StateFlow and passes new and deleted messages to
 * MessageRepository in coroutines launched on the given scope. The UI list changes only when the
 * repository flow emits again.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.MessageRepository
import com.example.spokentochtnuis_niebert.data.PrikbordMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

class PrikbordViewModel(
    private val scope: CoroutineScope,
    private val repository: MessageRepository = MessageRepository()
) {
    /**
     * Empty until the repository's first emission; upstream collection stops 5000 ms after the
     * last subscriber leaves.
     */
    val messages: StateFlow<List<PrikbordMessage>> = repository.getMessagesFlow()
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun addMessage(sender: String, content: String, isEmergency: Boolean = false) {
        val newMsg = PrikbordMessage(
            id = "msg_${Clock.System.now().toEpochMilliseconds()}",
            sender = sender,
            message = content,
            timestamp = Clock.System.now().toEpochMilliseconds(),
            isEmergency = isEmergency
        )
        // Returns before the write completes; the id and timestamp above come from two separate
        // clock reads.
        scope.launch {
            repository.addMessage(newMsg)
        }
    }

    fun deleteMessage(id: String) {
        scope.launch {
            repository.deleteMessage(id)
        }
    }
}
