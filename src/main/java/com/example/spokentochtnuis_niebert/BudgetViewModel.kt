/*
 * Exposes the repository's receipts as a StateFlow and passes add, status-change and delete
 * requests to the repository in coroutines launched on the given scope. No local list is changed
 * by these calls, so any change reaches receipts only when the repository flow emits it. Upstream
 * collection starts with the first subscriber and stops 5000 ms after the last one leaves, with an
 * empty list shown until the first emission.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.Receipt
import com.example.spokentochtnuis_niebert.data.ReceiptRepository
import com.example.spokentochtnuis_niebert.data.ReceiptStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class BudgetViewModel(
    private val scope: CoroutineScope,
    private val repository: ReceiptRepository = ReceiptRepository()
) {
    // Direct koppelen aan de repository flow zonder dubbele state
    val receipts: StateFlow<List<Receipt>> = repository.getReceiptsFlow()
        .stateIn(
            scope = scope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    fun setGroupId(groupId: String) {
        // Doet niets.
    }

    /**
     * imageData is passed to the repository as given and is null by default. An exception from the
     * repository call is not caught here, so it goes to the scope's handling.
     */
    fun addReceipt(receipt: Receipt, imageData: ByteArray? = null) {
        scope.launch {
            repository.addReceipt(receipt, imageData)
        }
    }

    fun updateStatus(receiptId: String, status: ReceiptStatus) {
        scope.launch {
            repository.updateReceiptStatus(receiptId, status)
        }
    }
    
    fun deleteReceipt(receiptId: String) {
        scope.launch {
            repository.deleteReceipt(receiptId)
        }
    }
}
