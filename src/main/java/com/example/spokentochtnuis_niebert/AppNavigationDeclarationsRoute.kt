/*
 * Shows the declarations screen: it collects receipts and the finance-admin username, works out
 * whether the logged-in user may manage declarations, and passes both to DeclarationsScreen.
 * Status changes and deletions go to BudgetViewModel, and going back pops the navigation back
 * stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.DeclarationsScreen

class AppNavigationDeclarationsRoute(
    private val budgetViewModel: BudgetViewModel,
    private val adminViewModel: AdminManagementViewModel,
    private val loggedInUser: User?,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Starts as an empty list, so the declarations list is empty until the receipts flow first
        // emits.
        val receipts by budgetViewModel.receipts.collectAsState(initial = emptyList())
        val financeAdmin by adminViewModel.financeAdminUsername.collectAsState()

        // The designated finance admin and the main admin may both manage declarations
        val isFinanceAdmin = loggedInUser != null && (loggedInUser.username == financeAdmin || loggedInUser.role == UserRole.MAIN_ADMIN)

        // With no logged-in user, isFinanceAdmin is false. The screen gets the user's full name,
        // not the username, as currentUserId, and a fallback value when nobody is logged in.
        DeclarationsScreen(
            receipts = receipts,
            isFinanceAdmin = isFinanceAdmin,
            onUpdateStatus = { id, status -> budgetViewModel.updateStatus(id, status) },
            onDeleteReceipt = { id -> budgetViewModel.deleteReceipt(id) },
            onBack = { navController.popBackStack() },
            currentUserId = loggedInUser?.fullName ?: ""
        )
    }
}
