/*
 * Turns the declarations screen into a callable navigation destination. Receipt status changes and
 * deletions are forwarded by id to the budget view model, and Back pops the navigation back stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.Receipt
import com.example.spokentochtnuis_niebert.data.ReceiptStatus
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.DeclarationsScreen

/**
 * loggedInUser is read during composition, so a login change recomposes the screen with the new
 * name.
 */
class SharedAppDeclarationsContent(
    private val budgetViewModel: BudgetViewModel,
    private val navController: NavHostController,
    private val loggedInUser: State<User?>
) {

    /**
     * currentUserId is filled from fullName here, while the tasks destination passes username, so
     * the two screens receive different user fields.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The screen gets an empty list without finance-admin rights. The name falls back to a
        // fixed value when no user is logged in.
        DeclarationsScreen(
            modifier = Modifier,
            receipts = emptyList<Receipt>(),
            isFinanceAdmin = false,
            onUpdateStatus = { id: String, status: ReceiptStatus ->
                budgetViewModel.updateStatus(
                    id,
                    status
                )
            },
            onDeleteReceipt = { id: String -> budgetViewModel.deleteReceipt(id) },
            onBack = { navController.popBackStack() },
            currentUserId = loggedInUser.value?.fullName ?: "Spook"
        )
    }
}
