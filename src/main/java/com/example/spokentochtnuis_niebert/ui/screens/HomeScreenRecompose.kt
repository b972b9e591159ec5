package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences

/**
 * Holds every argument of HomeScreen, so the content can be called again with the same inputs.
 */
class HomeScreenRecompose(
    private val modifier: Modifier,
    private val loggedInUser: User,
    private val tourDateString: String,
    private val isGpsActive: Boolean,
    private val myGroupStatus: ParticipantGroup,
    private val onDismissNotification: () -> Unit,
    private val checkedInCount: Int,
    private val volunteerCount: Int,
    private val isTourFinished: Boolean,
    private val isRegEnabled: Boolean,
    private val isBoardGpsEnabled: Boolean,
    private val onToggleRegistration: (Boolean) -> Unit,
    private val onToggleBoardGps: (Boolean) -> Unit,
    private val onToggleFinished: (Boolean) -> Unit,
    private val onNavigate: (String) -> Unit,
    private val userPreferences: UserPreferences
) {
    /**
     * Every value is fixed at construction, so different arguments need a new instance.
     */
    @Composable
    operator fun invoke() {
        HomeScreen(modifier, loggedInUser, tourDateString, isGpsActive, myGroupStatus, onDismissNotification, checkedInCount, volunteerCount, isTourFinished, isRegEnabled, isBoardGpsEnabled, onToggleRegistration, onToggleBoardGps, onToggleFinished, onNavigate, userPreferences)
    }

}
