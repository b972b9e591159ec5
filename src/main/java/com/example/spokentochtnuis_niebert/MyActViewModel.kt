/*
 * Holds act details and pinboard chat messages as read-only state flows for a screen. Outgoing
 * chat messages go to the message repository through coroutines launched in the caller's scope.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ActInfo
import com.example.spokentochtnuis_niebert.data.ActRepository
import com.example.spokentochtnuis_niebert.data.MessageRepository
import com.example.spokentochtnuis_niebert.data.PrikbordMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MyActViewModel(
    private val scope: CoroutineScope,
    private val repository: ActRepository = ActRepository(),
    private val messageRepository: MessageRepository = MessageRepository()
) {
    /**
     * The private mutable flows back the public read-only views. Act info starts as null and
     * messages start as an empty list.
     */
    private val _actInfo = MutableStateFlow<ActInfo?>(null)
    val actInfo: StateFlow<ActInfo?> = _actInfo.asStateFlow()

    private val _chatMessages = MutableStateFlow<List<PrikbordMessage>>(emptyList())
    val chatMessages: StateFlow<List<PrikbordMessage>> = _chatMessages.asStateFlow()

    fun loadActData(groupId: String) {
    }

    fun sendChatMessage(message: PrikbordMessage) {
        // Returns at once. The write runs later in scope, so any failure reaches the scope's
        // handler, not the caller.
        scope.launch {
            messageRepository.addMessage(message)
        }
    }
}
