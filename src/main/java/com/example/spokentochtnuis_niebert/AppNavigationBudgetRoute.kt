/*
 * Shows the budget screen using receipts, groups and the finance-admin username from the two view
 * models, plus the logged-in user. Each action on the screen is passed straight to a view-model
 * method, and leaving the screen pops the navigation back stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.BudgetScreen

class AppNavigationBudgetRoute(
    private val budgetViewModel: BudgetViewModel,
    private val adminViewModel: AdminManagementViewModel,
    private val loggedInUser: User?,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Receipts and groups start as empty lists, so the screen first renders with no data until
        // each flow emits.
        val receipts by budgetViewModel.receipts.collectAsState(initial = emptyList())
        val groups by adminViewModel.groups.collectAsState(initial = emptyList())
        // No initial value is given, so financeAdminUsername must be a StateFlow, and its current
        // value is used on the first composition.
        val financeAdmin by adminViewModel.financeAdminUsername.collectAsState()

        BudgetScreen(
            currentUser = loggedInUser,
            groups = groups,
            receipts = receipts,
            financeAdminUsername = financeAdmin,
            onUpdateStatus = { id, status -> budgetViewModel.updateStatus(id, status) },
            onDeleteReceipt = { id -> budgetViewModel.deleteReceipt(id) },
            onSaveGroupBudget = { id, amount -> adminViewModel.saveGroupBudget(id, amount) },
            onNavigateToHome = { navController.popBackStack() }
        )
    }
}
