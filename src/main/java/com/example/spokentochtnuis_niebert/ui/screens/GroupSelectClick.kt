package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.MutableState

import com.example.spokentochtnuis_niebert.data.ParticipantGroup

// Click handler that marks the given group as the selected one.
fun GroupSelectClick(
    group: ParticipantGroup,
    selectedGroup: MutableState<ParticipantGroup?>
) {
    // Replaces any earlier selection, so at most one group is selected.
    selectedGroup.value = group
}
