/*
 * Shows the question moments held by the admin view model on the question test screen, with back
 * navigation popping the back stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.ui.screens.QuestionTestScreen

class QuestionTestScreenContent(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Collected as state, so edits to the question moments recompose the test screen.
        val questions = adminViewModel.questionMoments.collectAsState().value
        QuestionTestScreen(questions) { navController.popBackStack() }
    }
}
