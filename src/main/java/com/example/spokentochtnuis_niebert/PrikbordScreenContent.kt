/*
 * Shows the prikbord messages from the view model, with write rights and the author name taken
 * from the logged-in user. Add and delete clicks go to the view model, and back pops the back
 * stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.PrikbordScreen

class PrikbordScreenContent(
    private val viewModel: PrikbordViewModel,
    private val loggedInUser: User?,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // An empty initial list lets the screen render before the flow emits its first value.
        val messages = viewModel.messages.collectAsState(initial = emptyList()).value
        
        // Main admins and bestuur members both get bestuur rights
        val authorizedToWrite = loggedInUser?.role == UserRole.MAIN_ADMIN || loggedInUser?.role == UserRole.BESTUUR
        
        // A null user gets no write rights and posts as Onbekend. Each add posts the fixed text
        // Nieuw bericht with false as the third argument.
        PrikbordScreen(
            messages = messages,
            isAuthorizedToWrite = authorizedToWrite,
            onBackClick = { navController.popBackStack() },
            onAddMessage = {
                viewModel.addMessage(loggedInUser?.username ?: "Onbekend", "Nieuw bericht", false)
            },
            onDeleteMessage = { id -> viewModel.deleteMessage(id) }
        )
    }
}
