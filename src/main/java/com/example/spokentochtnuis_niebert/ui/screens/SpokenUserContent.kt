/*
 * Draws one user row with an optional checkbox, a person icon, and the full name above the
 * username. In selection mode the checkbox both reads and edits a username set held in shared
 * MutableState, so every row reading that state recomposes with the change. Because the set is
 * keyed by username, users sharing a username are checked and unchecked together.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed

@Composable
private fun SpokenUserContent(
    user: User,
    isSelectionMode: Boolean,
    selectedSpokenUsernames: MutableState<Set<String>>
) {
    Row(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isSelectionMode) {
            // Checked state is taken from set membership on each recomposition and is not stored
            // per row. For example, with the set {"ann"} only ann's box shows as checked.
            Checkbox(
                checked = selectedSpokenUsernames.value.contains(user.username),
                onCheckedChange = { isChecked ->
                    selectedSpokenUsernames.value = if (isChecked) {
                        // Adding a username already in the set, or removing one that is absent,
                        // leaves the set's contents unchanged, so a repeated callback has no
                        // further effect.
                        selectedSpokenUsernames.value + user.username
                    } else {
                        selectedSpokenUsernames.value - user.username
                    }
                },
                colors = CheckboxDefaults.colors(checkedColor = BloodRed)
            )
        }

        // A null description marks the icon as decorative for accessibility services.
        Icon(Icons.Default.Person, contentDescription = null, tint = Color.LightGray)
        Spacer(Modifier.width(16.dp))

        Column {
            Text(user.fullName, color = Color.White, fontWeight = FontWeight.Bold)
            Text(user.username, color = Color.Gray, fontSize = 12.sp)
        }
    }
}
