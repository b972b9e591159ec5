package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.GroupDetailsScreen

/**
 * Shows details of the group held by the shared view model. Back pops the back stack.
 */
internal class GroupDetailsDestination(
    private val navController: NavHostController,
    private val groupDetailsViewModel: GroupDetailsViewModel,
    private val loggedInUser: State<User?>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        val user = loggedInUser.value

        // Keyed on the controller so the callback stays stable across recompositions; Unit drops
        // the Boolean result of popBackStack.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }

        GroupDetailsScreen(
            onBack = onBack,
            loggedInUser = user,
            viewModel = groupDetailsViewModel
        )
    }
}
