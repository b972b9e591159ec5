package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.PhonebookScreen

class SharedAppPhonebook(
    private val navController: NavHostController,
    private val users: State<List<User>>,
    private val participantGroups: State<List<ParticipantGroup>>
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Only back navigates, and it pops the back stack instead of navigating to a route. The
        // call, SMS and WhatsApp callbacks and the two trailing positional callbacks (e-mail,
        // share) do nothing.
        PhonebookScreen(
            modifier = Modifier,
            users = users.value,
            groups = participantGroups.value,
            onBack = { navController.popBackStack() },
            onCall = { },
            onSMS = { },
            onWhatsApp = { },
            { },
            { },
        )
    }
}
