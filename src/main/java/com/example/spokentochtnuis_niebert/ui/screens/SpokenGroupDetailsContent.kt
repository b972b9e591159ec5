/*
 * Renders the details of the group held in activeGroup as a scrollable column: its name, its
 * members shown by full name where users has a match, and management controls only when canEdit is
 * true. The composable changes no data itself. Its buttons write to the MutableState values passed
 * in or call onSetLocation, so the caller owns those states and reacts when they change.
 * activeGroup must be non-null whenever this content is composed, because every read of it uses
 * !!.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.User

/**
 * Inhoud van de "spookgroep details" popup.
 *
 * @param canEdit           True als de huidige gebruiker de groep mag wijzigen.
 * @param onSetLocation     Callback die het groeps-id krijgt om de groepslocatie in te stellen.
 * @param activeGroup       State referentie naar de geselecteerde groep.
 * @param users             Beschikbare gebruikers voor naamweergave van leden.
 * @param memberToRemove    State voor het te verwijderen lid.
 * @param showRemoveMemberConfirm State voor de verwijder-lid-bevestiging.
 * @param showGroupDetailsPopup   State voor de popup-zichtbaarheid.
 * @param showRenameDialog  State voor de hernoem-dialog.
 * @param showAddMemberDialog State voor de lid-toevoegen-dialog.
 * @param showDeleteGroupConfirm State voor de verwijder-groep-bevestiging.
 */
@Composable
internal fun SpokenGroupDetailsContent(
    canEdit: Boolean,
    onSetLocation: (String) -> Unit,
    activeGroup: MutableState<GhostGroup?>,
    users: List<User>,
    memberToRemove: MutableState<String?>,
    showRemoveMemberConfirm: MutableState<Boolean>,
    showGroupDetailsPopup: MutableState<Boolean>,
    showRenameDialog: MutableState<Boolean>,
    showAddMemberDialog: MutableState<Boolean>,
    showDeleteGroupConfirm: MutableState<Boolean>,
) {
    // verticalScroll keeps the close button reachable when the member list is taller than the
    // space the column gets.
    Column(
        modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Full width with centered text puts the title in the middle even though the column aligns
        // its children to the start.
        Text(
            text = activeGroup.value!!.name,
            modifier = Modifier.fillMaxWidth(),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            color = Color.White,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text("LEDEN:", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.LightGray)
        // Each username is matched to a User by exact equality with a linear search. When no User
        // matches, the raw username is shown, so such a member is still listed. For example, 5
        // members against 200 users can take up to 1000 comparisons on each recomposition.
        activeGroup.value!!.memberUsernames.forEach { username ->
            val user = users.find { it.username == username }
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(user?.fullName ?: username, color = Color.White)
                // Verwijder-lid knop alleen als de groep gewijzigd mag worden
                if (canEdit) {
                    // Removal takes two steps. The click only records the username in
                    // memberToRemove and raises the confirmation flag. The removal itself is left
                    // to whatever observes showRemoveMemberConfirm and reads memberToRemove.
                    IconButton(
                        onClick = { memberToRemove.value = username; showRemoveMemberConfirm.value = true },
                        modifier = Modifier.size(24.dp)
                    ) { Icon(Icons.Default.Close, "Verwijder lid", tint = Color(0xFFFF4444)) }
                }
            }
        }
        // In the edit section below, the location button first hides this popup and then passes
        // the active group's id to onSetLocation. The id is read at click time, so it belongs to
        // whichever group is active at that moment.
        Spacer(modifier = Modifier.height(24.dp))

        // ── Groep-beheerknoppen alleen als de groep gewijzigd mag worden ───
        if (canEdit) {
            // Locatie bewerken
            Button(
                onClick = {
                    showGroupDetailsPopup.value = false
                    onSetLocation(activeGroup.value!!.id)
                },
                modifier = Modifier.fillMaxWidth().height(56.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF008080)),
                shape = RoundedCornerShape(12.dp)
            ) { Text("LOCATIE BEWERKEN") }

            // Each of the three tiles below has weight 1f, so they share the width left after the
            // two 8 dp gaps equally. On a 300 dp row each tile gets (300 − 16) / 3 ≈ 94.7 dp.
            // Unlike the location button, these tiles leave showGroupDetailsPopup unchanged, so
            // the rename, add-member and delete dialogs are raised while the details popup stays
            // open.
            Spacer(modifier = Modifier.height(16.dp))

            // ── Beheer-knoppenrij met iconen ──────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Groepsnaam instellen
                TegelButton(
                    modifier = Modifier.weight(1f),
                    icon = Icons.Default.Edit,
                    text = "Naam",
                    onClick = { showRenameDialog.value = true }
                )
                // Lid toevoegen
                TegelButton(
                    modifier = Modifier.weight(1f),
                    icon = Icons.Default.PersonAdd,
                    text = "Lid toe",
                    onClick = { showAddMemberDialog.value = true }
                )
                // Groep verwijderen
                TegelButton(
                    modifier = Modifier.weight(1f),
                    icon = Icons.Default.DeleteForever,
                    text = "Verwijder",
                    color = Color(0xFFB71C1C),
                    onClick = { showDeleteGroupConfirm.value = true }
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        // Closing only clears showGroupDetailsPopup. activeGroup and memberToRemove keep their
        // values. Modifier.align centers this one child despite the column's Start alignment.
        TextButton(
            onClick = { showGroupDetailsPopup.value = false },
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) { Text("Sluiten", color = Color.Gray) }
    }
}
