/*
 * Renders the FAQ destination by collecting the view model's FAQ list and passing it to FAQScreen,
 * along with the logged-in user's role and add and delete handlers. Every new list the view model
 * emits recomposes the screen, and the role is read from caller-owned State on each composition.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.FAQItem
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.FAQScreen

internal class SharedAppFaq(
    private val faqViewModel: FAQViewModel,
    private val navController: NavHostController,
    private val loggedInUser: State<User?>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // collectAsState with no initial value starts from the flow's current value and tracks
        // later emissions for as long as this destination is composed.
        val faqItems: List<FAQItem> by faqViewModel.faqItems.collectAsState()

        // The role is null when no user is logged in; add and delete go straight to the view model
        // through method references.
        FAQScreen(
            faqItems = faqItems,
            currentUserRole = loggedInUser.value?.role,
            onAddFAQ = faqViewModel::addFAQItem,
            onDeleteFAQ = faqViewModel::deleteFAQItem,
            onBack = { navController.popBackStack() }
        )
    }
}
