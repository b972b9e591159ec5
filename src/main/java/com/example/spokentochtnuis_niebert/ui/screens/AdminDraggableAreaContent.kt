package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.Composable
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRole

/**
 * Holds the arguments of AdminDraggableArea so it can be called again with the same values.
 */
class AdminDraggableAreaContent (
    private val role: UserRole,
    private val compactItem: Boolean,
    private val showAttendanceQr: Boolean,
    private val itemsCount: Int,
    private val pendingSyncCount: Int,
    private val onSelect: (Boolean) -> Unit,
    private val onEdit: (Boolean) -> Unit,
    private val onDelete: (String) -> Unit,
    private val preferences: UserPreferences
) {
    @Composable
    operator fun invoke() {
        AdminDraggableArea(role, compactItem, showAttendanceQr, itemsCount, pendingSyncCount, onSelect, onEdit, onDelete, preferences)
    }

}
