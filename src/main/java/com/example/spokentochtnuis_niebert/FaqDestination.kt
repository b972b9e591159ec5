/*
 * Binds the FAQ route to its screen: the FAQ list is collected from the view model as state, and
 * FAQScreen gets it along with the logged-in user's role and with add, delete and back actions.
 * The screen redraws whenever the list changes.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.FAQScreen

// Values captured by the FAQ route.
internal class FaqDestination(
    val faqViewModel: FAQViewModel,
    val loggedInUser: User?,
    val navController: NavHostController
)

@Composable
internal operator fun FaqDestination.invoke(
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    /**
     * Until the flow first emits, this holds an empty list, so the screen first draws with no
     * items.
     */
    val faqItems by faqViewModel.faqItems.collectAsState(initial = emptyList())
    /**
     * This is null when nobody is logged in.
     */
    val userRole = loggedInUser?.role

    /**
     * Keyed on the view model, so the same lambda is reused across recompositions.
     */
    val addFaqItemCallback = remember(faqViewModel) {
        { question: String, answer: String, order: Int ->
            faqViewModel.addFAQItem(question, answer, order)
        }
    }
    val deleteFaqItemCallback = remember(faqViewModel) {
        { faqId: String ->
            faqViewModel.deleteFAQItem(faqId)
        }
    }
    val navigateBackCallback: () -> Unit = remember(navController) {
        { navController.popBackStack() }
    }

    FAQScreen(
        faqItems = faqItems,
        currentUserRole = userRole,
        onAddFAQ = addFaqItemCallback,
        onDeleteFAQ = deleteFaqItemCallback,
        onBack = navigateBackCallback
    )
}
