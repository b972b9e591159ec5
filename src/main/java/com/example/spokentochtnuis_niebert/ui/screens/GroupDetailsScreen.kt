/*
 * Shows and edits the logged-in participant's group as collected from GroupDetailsViewModel.group,
 * which may be null. Every change is sent to the view model together with the group id: renaming,
 * adding, editing or removing a member, and clearing the notice. The screen redraws when the flow
 * emits the updated group. Local state holds only the text being typed and the member chosen for
 * the edit dialog, which is drawn after the main Box.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.GroupDetailsViewModel
import com.example.spokentochtnuis_niebert.MAX_MEMBERS
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * De eigen groep van een deelnemer: groepsnaam wijzigen, leden toevoegen (hoogstens 8, dat bewaakt
 * het view model), bewerken en verwijderen, en een melding van de organisatie wegklikken.
 */
@Composable
fun GroupDetailsScreen(
    navigateHome: () -> Unit,
    loggedInUser: User?,
    viewModel: GroupDetailsViewModel
) {
    val group by viewModel.group.collectAsState()
    // The field is keyed on the stored group name, so a new name coming back through the flow
    // resets it. When there is no group it starts empty.
    var groupNameInput by remember(group?.groupName) { mutableStateOf(group?.groupName ?: "") }
    // The add-member text lives outside the group key, so it survives the group being reloaded.
    var newMember by remember { mutableStateOf("") }
    // Het lid dat in de bewerkdialoog staat, of null als die dicht is.
    var memberToEdit by remember { mutableStateOf<String?>(null) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "MIJN GROEP",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // The group is copied to a local val because a delegated property cannot be
            // smart-cast. Inside the else branch, current is known to be non-null.
            val current = group
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                // With no group, the message depends on the login: a null user is asked to log in,
                // and a logged-in user sees their username in the not-found text.
                if (current == null) {
                    item {
                        Text(
                            if (loggedInUser == null) "Log in om je groep te zien." else "Geen groep gevonden voor ${loggedInUser.username}.",
                            modifier = Modifier.fillMaxWidth(),
                            color = Color.Gray,
                            textAlign = TextAlign.Center
                        )
                    }
                } else {
                    item {
                        // The notice card appears only while isNotified is true.
                        if (current.isNotified) {
                            Card(
                                modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                                shape = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(containerColor = BloodRed.copy(alpha = 0.5f))
                            ) {
                                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Text(current.notificationMessage, modifier = Modifier.weight(1f), color = Color.White)
                                    // GELEZEN asks the view model to clear the notice for this
                                    // group id. The card disappears once the flow delivers a group
                                    // with isNotified false.
                                    TextButton(onClick = { viewModel.clearNotification(current.id) }) {
                                        Text("GELEZEN", color = Color.White)
                                    }
                                }
                            }
                        }
                        Text("Groep ${current.id}", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Text("Route ${current.route} · start ${current.startTime}", color = Color.LightGray, fontSize = 14.sp)
                        Spacer(modifier = Modifier.height(12.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            OutlinedTextField(
                                value = groupNameInput,
                                onValueChange = { groupNameInput = it },
                                modifier = Modifier.weight(1f),
                                label = { Text("Groepsnaam") },
                                singleLine = true,
                                colors = fieldColors()
                            )
                            // Sends the trimmed text together with the group id. Whatever name the
                            // view model stores comes back through group and resets the field.
                            TextButton(onClick = { viewModel.updateGroupName(current.id, groupNameInput.trim()) }) {
                                Text("OPSLAAN", color = Color.White)
                            }
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        // The counter shows the current count against MAX_MEMBERS, for example 3
                        // of that limit. The same constant disables TOEVOEGEN below once it is
                        // reached.
                        Text("LEDEN (${current.memberNames.size}/$MAX_MEMBERS)", color = BloodRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    }
                    // Members are identified by their name string. Edit puts that name into
                    // memberToEdit, and delete calls removeMember at once with no confirmation.
                    items(current.memberNames) { member ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(member, modifier = Modifier.weight(1f), color = Color.White)
                            IconButton(onClick = { memberToEdit = member }) {
                                Icon(Icons.Default.Edit, contentDescription = "Bewerk $member", tint = Color.White)
                            }
                            IconButton(onClick = { viewModel.removeMember(current.id, member) }) {
                                Icon(Icons.Default.Delete, contentDescription = "Verwijder $member", tint = Color.Red)
                            }
                        }
                    }
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            OutlinedTextField(
                                value = newMember,
                                onValueChange = { newMember = it },
                                modifier = Modifier.weight(1f),
                                label = { Text("Nieuw lid") },
                                singleLine = true,
                                colors = fieldColors()
                            )
                            // Blank input is not sent, but the field is cleared either way. For
                            // example, "  Piet " is added as "Piet", while "   " only empties the
                            // field. The button is disabled while the count is at or above
                            // MAX_MEMBERS.
                            TextButton(
                                onClick = {
                                    if (newMember.isNotBlank()) viewModel.addMember(current.id, newMember.trim())
                                    newMember = ""
                                },
                                enabled = current.memberNames.size < MAX_MEMBERS
                            ) {
                                Text("TOEVOEGEN", color = Color.White)
                            }
                        }
                    }
                }
            }
        }

        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = navigateHome,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }

    // Both values are copied into locals for smart casts. The dialog needs both to be non-null, so
    // if group becomes null the dialog disappears even though memberToEdit keeps its value.
    val editing = memberToEdit
    val editGroup = group
    if (editing != null && editGroup != null) {
        // Keyed on the member being edited, so choosing another member starts from that member's
        // name. For example, changing "Jan" to "Jan Smit" calls editMember(id, "Jan", "Jan Smit").
        // A blank name closes the dialog without any change.
        var newName by remember(editing) { mutableStateOf(editing) }
        AlertDialog(
            onDismissRequest = { memberToEdit = null },
            confirmButton = {
                Button(
                    onClick = {
                        if (newName.isNotBlank()) viewModel.editMember(editGroup.id, editing, newName.trim())
                        memberToEdit = null
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) { Text("Opslaan") }
            },
            dismissButton = { TextButton(onClick = { memberToEdit = null }) { Text("Annuleren") } },
            title = { Text("Lid bewerken") },
            text = { OutlinedTextField(value = newName, onValueChange = { newName = it }, label = { Text("Naam") }, singleLine = true) }
        )
    }
}

/**
 * These are the shared field colours for the group-name and new-member inputs: white text in both
 * states and a BloodRed border when focused.
 */
@Composable
private fun fieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedBorderColor = BloodRed
)
