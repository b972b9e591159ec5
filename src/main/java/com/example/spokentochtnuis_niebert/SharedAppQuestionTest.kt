/*
 * Presents the question test destination, handing the caller-owned list of question moments to
 * QuestionTestScreen with a back action that pops the navigation stack.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.ui.screens.QuestionTestScreen

/**
 * The caller owns and updates questionMoments; this class only reads its value and never writes to
 * it.
 */
internal class SharedAppQuestionTest(
    private val navController: NavHostController,
    private val questionMoments: State<List<QuestionMoment>>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Reading questionMoments.value here subscribes this composition, so the screen
        // gets the current list after every update.
        QuestionTestScreen(
            questions = questionMoments.value,
            onBack = { navController.popBackStack() }
        )
    }
}
