/*
 * Narrows the admin view model's ghost groups to those that list the current user as a member,
 * then keeps only receipts whose groupId matches one of those groups. Both lists go to
 * BudgetScreen together with the finance admin's name. Status changes, deletions and budget saves
 * go straight to the view models.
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

/**
 * The budget of a signed-in ghost's own ghost group: BudgetScreen with only that group and its
 * receipts.
 */
class SpookGroupBudgetRoute(
    private val budgetViewModel: BudgetViewModel,
    private val adminViewModel: AdminManagementViewModel,
    private val loggedInUser: User?,
    private val navController: NavHostController
) {
    /**
     * The signature matches the composable content type; the scope and entry are not used.
     */
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Starts empty until the flow first emits.
        val receipts by budgetViewModel.receipts.collectAsState(initial = emptyList())
        val groups by adminViewModel.groups.collectAsState(initial = emptyList())
        // collectAsState() with no initial value exists only on StateFlow, so this starts at the
        // flow's current value.
        val financeAdmin by adminViewModel.financeAdminUsername.collectAsState()
        val username = loggedInUser?.username ?: ""
        // A ghost in several groups sees all of them. A ghost in none gets an empty group list and
        // therefore no receipts.
        val ownGroups = groups.filter { username in it.memberUsernames }

        // Receipt filter example: with own group ids {g1} and receipts tagged g1, g1 and g2, two
        // receipts are kept. The home callback pops the stack instead of navigating to a route.
        BudgetScreen(
            currentUser = loggedInUser,
            groups = ownGroups,
            receipts = receipts.filter { receipt -> ownGroups.any { it.id == receipt.groupId } },
            financeAdminUsername = financeAdmin,
            onUpdateStatus = { id, status -> budgetViewModel.updateStatus(id, status) },
            onDeleteReceipt = { id -> budgetViewModel.deleteReceipt(id) },
            onSaveGroupBudget = { id, amount -> adminViewModel.saveGroupBudget(id, amount) },
            onNavigateToHome = { navController.popBackStack() }
        )
    }
}
