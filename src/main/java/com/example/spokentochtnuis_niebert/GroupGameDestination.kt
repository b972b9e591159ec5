/*
 * Binds the participant game route: the current group comes from the group view model and the
 * question moments from the admin view model, both collected as state. A sent answer marks the
 * matching point complete for that group.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.example.spokentochtnuis_niebert.ui.screens.ParticipantGameSim

// Values captured by the participant game route.
internal class GroupGameDestination(
    val groupDetailsViewModel: GroupDetailsViewModel,
    val adminViewModel: AdminManagementViewModel
)

@Composable
internal operator fun GroupGameDestination.invoke(
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val group by groupDetailsViewModel.group.collectAsState()
    val questions by adminViewModel.questionMoments.collectAsState()

    val navigateBack = remember { { /* No-op */ } }
    /**
     * While the group is still null, a sent answer is dropped and the view model is not called.
     */
    ParticipantGameSim(
        group = group,
        questions = questions,
        onAnswerSent = { point -> group?.let { groupDetailsViewModel.completePoint(it.id, point.id) } },
        onEmergencyClick = navigateBack
    )
}
