package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.Receipt
import com.example.spokentochtnuis_niebert.data.ReceiptStatus
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.SpookDeclarationsScreen

/**
 * The declarations of a signed-in ghost: its own receipts, and a new one submitted with the photo
 * MainActivity took or picked, for the ghost group it is a member of.
 */
class SpookDeclarationsRoute(
    private val budgetViewModel: BudgetViewModel,
    private val adminViewModel: AdminManagementViewModel,
    private val loggedInUser: User?,
    private val navController: NavHostController,
    private val pendingImageData: ByteArray?,
    private val onLaunchCamera: () -> Unit,
    private val onLaunchGallery: () -> Unit,
    private val onClearPendingImage: () -> Unit
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val receipts by budgetViewModel.receipts.collectAsState(initial = emptyList())
        val groups by adminViewModel.groups.collectAsState(initial = emptyList())
        val username = loggedInUser?.username ?: ""
        // Empty when the ghost is in no ghost group yet.
        val groupId = groups.find { username in it.memberUsernames }?.id ?: ""

        SpookDeclarationsScreen(
            receipts = receipts.filter { it.submittedBy == username },
            imageData = pendingImageData,
            onLaunchCamera = onLaunchCamera,
            onLaunchGallery = onLaunchGallery,
            onSubmit = { description, amount, date, iban ->
                // The id follows the app's "<kind>_<millis>" form; the photo is stored under it.
                val receipt = Receipt("receipt_${System.currentTimeMillis()}", description, amount, date, null, iban, username, groupId, ReceiptStatus.PENDING)
                budgetViewModel.addReceipt(receipt, pendingImageData)
                onClearPendingImage()
            },
            onDeleteReceipt = { id -> budgetViewModel.deleteReceipt(id) },
            onBack = { navController.popBackStack() }
        )
    }
}
