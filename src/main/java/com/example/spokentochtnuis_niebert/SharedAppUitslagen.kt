/*
 * Shows the results screen for the participant groups, together with whether the tour is finished.
 * Both values are read from State during composition, so the screen recomposes whenever either one
 * changes.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.ui.screens.UitslagenScreen

class SharedAppUitslagen(
    private val navController: NavHostController,
    private val participantGroups: State<List<ParticipantGroup>>,
    private val isTourFinished: State<Boolean>
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Back pops the back stack, and no other route is reachable from this screen.
        UitslagenScreen(
            groups = participantGroups.value,
            isTourFinished = isTourFinished.value,
            onBack = { navController.popBackStack() }
        )
    }
}
