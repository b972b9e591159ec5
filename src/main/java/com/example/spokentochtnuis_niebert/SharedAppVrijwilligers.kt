package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.VrijwilligersScreen

class SharedAppVrijwilligers(
    private val navController: NavHostController,
    private val users: State<List<User>>
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Every user whose role is not DEELNEMER counts as a volunteer, refiltered on each
        // recomposition. Sharing the list does nothing here.
        VrijwilligersScreen(
            users = users.value.filter { it.role != UserRole.DEELNEMER },
            onBack = { navController.popBackStack() },
            onShareList = { }
        )
    }
}
