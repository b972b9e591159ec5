package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.GroupDetailsScreen

// Values captured by the group details route.
internal class GroupDetailsDestination(
    val navigateHome: () -> Unit,
    val loggedInUser: User?,
    val groupDetailsViewModel: GroupDetailsViewModel
) {
    /**
     * Shows details of the group held by the shared view model. Back pops the back stack.
     * The user is read from the state while the route composes.
     */
    constructor(
        navController: NavHostController,
        groupDetailsViewModel: GroupDetailsViewModel,
        loggedInUser: State<User?>
    ) : this({ navController.popBackStack(); Unit }, loggedInUser.value, groupDetailsViewModel)
}

/**
 * Renders the group details screen from the captured values; the animation scope and back stack
 * entry are accepted but never read.
 */
@Composable
internal operator fun GroupDetailsDestination.invoke(
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    GroupDetailsScreen(
        navigateHome = navigateHome,
        loggedInUser = loggedInUser,
        viewModel = groupDetailsViewModel
    )
}
