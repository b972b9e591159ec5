/*
 * Freezes nine values and callbacks for AdminDraggableArea and replays them as a composable that
 * takes no arguments. Toggle states and counts are fixed when the object is built, so new values
 * need a new instance.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.Composable
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRole

/**
 * Holds the arguments of AdminDraggableArea so it can be called again with the same values.
 */
class AdminDraggableAreaRecompose (
    private val role: UserRole,
    private val isRegEnabled: Boolean,
    private val isBoardGpsEnabled: Boolean,
    private val checkedInCount: Int,
    private val volunteerCount: Int,
    private val onToggleReg: (Boolean) -> Unit,
    private val onToggleBoardGps: (Boolean) -> Unit,
    private val onNavigate: (String) -> Unit,
    private val userPreferences: UserPreferences
) {
    /**
     * This must be called from within a composition.
     */
    @Composable
    operator fun invoke() {
        // The arguments are passed by position, so this order must match AdminDraggableArea's
        // parameter list. Swapping the two Booleans, the two Int counts or the two (Boolean) ->
        // Unit callbacks would still compile but would pass the wrong values.
        AdminDraggableArea(role, isRegEnabled, isBoardGpsEnabled, checkedInCount, volunteerCount, onToggleReg, onToggleBoardGps, onNavigate, userPreferences)
    }

}
