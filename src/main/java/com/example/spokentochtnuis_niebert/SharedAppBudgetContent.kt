/*
 * Turns the budget screen into a callable navigation destination. When invoked, it reads the
 * logged-in user and ghost groups from State holders passed in at construction and collects the
 * finance-admin username from the admin view model. It hands these to BudgetScreen together with
 * an empty receipt list. Status changes and deletions go back to the budget view model, group
 * limits go to the admin view model, and going home pops the back stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.Receipt
import com.example.spokentochtnuis_niebert.data.ReceiptStatus
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.BudgetScreen

/**
 * The State objects are read through .value inside invoke, so Compose recomposes this destination
 * whenever the login or group list changes.
 */
class SharedAppBudgetContent(
    private val adminViewModel: AdminManagementViewModel,
    private val budgetViewModel: BudgetViewModel,
    private val navController: NavHostController,
    private val loggedInUser: State<User?>,
    private val ghostGroups: State<List<GhostGroup>>
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // collectAsState keeps a subscription while this content is composed, so a new admin
        // username redraws the screen.
        val financeAdminUsername by adminViewModel.financeAdminUsername.collectAsState()
        BudgetScreen(
            modifier = Modifier,
            currentUser = loggedInUser.value,
            groups = ghostGroups.value,
            receipts = emptyList<Receipt>(),
            financeAdminUsername = financeAdminUsername,
            onUpdateStatus = { id: String, newStatus: ReceiptStatus ->
                budgetViewModel.updateStatus(
                    id,
                    newStatus
                )
            },
            onDeleteReceipt = { id: String -> budgetViewModel.deleteReceipt(id) },
            onSaveGroupBudget = { groupId: String, limit: Double ->
                adminViewModel.saveGroupBudget(groupId, limit)
            },
            onNavigateToHome = { navController.popBackStack() }
        )
    }
}
