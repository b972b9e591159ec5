package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.Composer
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRole

/**
 * Holds the arguments of homeScreenSection so it can be called again with the same values; only
 * the Composer and the Int come from each call.
 */
class HomeScreenLambda4 (
    private val role: UserRole,
    private val compactItem: Boolean,
    private val showAttendanceQr: Boolean,
    private val itemsCount: Int,
    private val pendingSyncCount: Int,
    private val onSelect: (String) -> Unit,
    private val onEdit: (String) -> Unit,
    private val onDelete: (String) -> Unit,
    private val preferences: UserPreferences,
    private val changed: Int
) : Function2<Composer, Int, Any> {
    override fun invoke(p1: Composer, p2: Int): Any {
        return homeScreenSection(role, compactItem, showAttendanceQr, itemsCount, pendingSyncCount, onSelect, onEdit, onDelete, preferences, changed, p1, p2)
    }

}
