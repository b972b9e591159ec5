package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences

/**
 * Holds every argument of HomeScreen, so the content can be called again with the same inputs.
 */
class HomeScreenContent(
    private val modifier: Modifier,
    private val user: User,
    private val syncQueueSummary: String,
    private val isOffline: Boolean,
    private val group: ParticipantGroup,
    private val onLogout: () -> Unit,
    private val itemsCount: Int,
    private val pendingSyncCount: Int,
    private val isDarkMode: Boolean,
    private val compactItem: Boolean,
    private val showAttendanceQr: Boolean,
    private val onToggleDarkMode: (Boolean) -> Unit,
    private val onSelect: (Boolean) -> Unit,
    private val onEdit: (Boolean) -> Unit,
    private val onDelete: (String) -> Unit,
    private val preferences: UserPreferences
) {
    /**
     * Every value is fixed at construction, so different arguments need a new instance.
     */
    @Composable
    operator fun invoke() {
        HomeScreen(modifier, user, syncQueueSummary, isOffline, group, onLogout, itemsCount, pendingSyncCount, isDarkMode, compactItem, showAttendanceQr, onToggleDarkMode, onSelect, onEdit, onDelete, preferences)
    }

}
