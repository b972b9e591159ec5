/*
 * Shows the question list destination by collecting the view model's question moments as Compose
 * state and passing them to QuestionListScreen, with save and delete going back to the view model
 * and back navigation popping the nav controller.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.ui.screens.QuestionListScreen

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal class AppNavigationQuestionListComposable(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The list recomposes whenever questionMoments emits, so saves and deletes show up once
        // the view model updates that flow.
        val questions by adminViewModel.questionMoments.collectAsState()
        QuestionListScreen(
            questions = questions,
            onSaveQuestion = { adminViewModel.saveQuestionMoment(it) },
            onDeleteQuestion = { adminViewModel.deleteQuestionMoment(it) },
            onBack = { navController.popBackStack() },
        )
    }
}
