/*
 * Shows the question-moment list from a state the caller passes in, and sends save and delete
 * actions to the admin view model; back pops the navigation stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.ui.screens.QuestionListScreen

internal class QuestionListDestination(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
    private val questionMoments: State<List<QuestionMoment>>
) {

    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // questionMoments.value is read during composition, so updates to that state recompose the
        // list; this class collects no flow itself.
        QuestionListScreen(
            questions = questionMoments.value,
            onSaveQuestion = { question -> adminViewModel.saveQuestionMoment(question) },
            onDeleteQuestion = { id -> adminViewModel.deleteQuestionMoment(id) },
            onBack = { navController.popBackStack() }
        )
    }
}
