package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences

/**
 * Holds every argument of homeScreenContent, including the changed, changed1 and defaults Ints, so
 * the content can be called again with the same inputs.
 */
class HomeScreenLambda25(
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
    private val onSelect: (String) -> Unit,
    private val onEdit: (String) -> Unit,
    private val onDelete: (String) -> Unit,
    private val preferences: UserPreferences,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int
) : Function2<Composer, Int, Any> {
    /**
     * Only p1 and p2 vary per call; every other value is fixed at construction, so different
     * arguments need a new instance.
     */
    override fun invoke(p1: Composer, p2: Int): Any {
        return homeScreenContent(modifier, user, syncQueueSummary, isOffline, group, onLogout, itemsCount, pendingSyncCount, isDarkMode, compactItem, showAttendanceQr, onToggleDarkMode, onSelect, onEdit, onDelete, preferences, changed, changed1, defaults, p1, p2)
    }

}
