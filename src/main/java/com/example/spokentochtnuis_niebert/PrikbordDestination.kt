/*
 * Shows the notice board screen with the prikbord view model's messages flow and sends add and
 * delete actions to that view model. The logged-in user's role decides whether writing is allowed,
 * and back pops the navigation stack.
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

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.PrikbordScreen

internal class PrikbordDestination(
    private val prikbordViewModel: PrikbordViewModel,
    private val navController: NavHostController,
    private val loggedInUser: State<User?>
) {

    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Recomposes the board whenever the messages flow emits a new list.
        val messages by prikbordViewModel.messages.collectAsState()
        // Only MAIN_ADMIN or BESTUUR may write, so a null user or any other role gives false. A
        // new message always carries the fixed text "Nieuw bericht" under the user's name, or
        // "Onbekend" when no user is logged in.
        PrikbordScreen(
            modifier = Modifier,
            messages = messages,
            isAuthorizedToWrite = loggedInUser.value?.role == UserRole.MAIN_ADMIN || loggedInUser.value?.role == UserRole.BESTUUR,
            onBackClick = { navController.popBackStack() },
            onAddMessage = {
                val username = loggedInUser.value?.username ?: "Onbekend"
                prikbordViewModel.addMessage(username, "Nieuw bericht", false)
            },
            onDeleteMessage = { id -> prikbordViewModel.deleteMessage(id) }
        )
    }
}
