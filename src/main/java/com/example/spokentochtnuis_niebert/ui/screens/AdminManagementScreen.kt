/*
 * Shows the account management screen as one scrollable list whose content follows a local
 * screenState: a menu, the staff accounts, or the participant groups followed by the participant
 * accounts. Users are split into the two lists by role alone, so each user appears in exactly one
 * of them. Adding, editing and deleting run through four remembered states that the menu buttons
 * and the AdminStaffRow items set. The edit dialog and the delete confirmation read those states
 * after the main Box, and each clears them after passing its result to onAddUser or onDeleteUser.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * Accountbeheer (BEHEER): een menu met de lijst van de staf en die van de deelnemers. Toevoegen en
 * bewerken gaan allebei via onAddUser, die het account onder zijn username opslaat.
 */
@Composable
fun AdminManagementScreen(
    modifier: Modifier = Modifier,
    users: List<User>,
    groups: List<ParticipantGroup>,
    onAddUser: (User) -> Unit,
    onDeleteUser: (String) -> Unit,
    onSyncUsers: () -> Unit,
    onBack: () -> Unit,
    onNavigate: (String) -> Unit
) {
    // Starts in MENU whenever the screen enters the composition. The header title, the list
    // content and the nav button's action all branch on this one value.
    var screenState by remember { mutableStateOf(AdminScreenState.MENU) }
    // AdminStaffRow zet deze vier; ze openen de dialogen hieronder.
    val userToEdit = remember { mutableStateOf<User?>(null) }
    val showDialog = remember { mutableStateOf(false) }
    // The delete dialog needs both this user and showDeleteDialog. With the flag set but no user,
    // nothing is shown.
    val userToDelete = remember { mutableStateOf<User?>(null) }
    val showDeleteDialog = remember { mutableStateOf(false) }

    // The two filters are complementary, so each user lands in exactly one of staff and
    // participants. With an empty users list both are empty and the menu shows STAF (0).
    val staff = users.filter { it.role != UserRole.DEELNEMER }
    val participants = users.filter { it.role == UserRole.DEELNEMER }

    // The Box lets the nav button lie over the top-left of the header row instead of taking a
    // place inside it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 60 dp spacers on both sides keep the weighted title centred on the screen
                // and clear of the nav button lying over the left edge.
                Spacer(modifier = Modifier.width(60.dp))
                // This when is used as a value, so it must cover every AdminScreenState and each
                // state gets its own title.
                Text(
                    when (screenState) {
                        AdminScreenState.MENU -> "BEHEER"
                        AdminScreenState.LIST_STAFF -> "STAF"
                        AdminScreenState.LIST_PARTICIPANTS -> "DEELNEMERS"
                    },
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // The bottom content padding leaves 100 dp of empty space after the last item of every
            // list.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                // Only the branch for the current state adds items, so switching state replaces
                // the whole list content.
                when (screenState) {
                    AdminScreenState.MENU -> item {
                        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Both counts are recomputed from the filtered lists on each
                            // recomposition.
                            AdminMenuButton("STAF (${staff.size})") { screenState = AdminScreenState.LIST_STAFF }
                            // This count is groups.size, the number of group cards, not
                            // participants.size.
                            AdminMenuButton("DEELNEMERS (${groups.size})") { screenState = AdminScreenState.LIST_PARTICIPANTS }
                            // Clearing userToEdit before raising the flag makes AdminUserDialog
                            // open in new-account mode.
                            AdminMenuButton("GEBRUIKER TOEVOEGEN") { userToEdit.value = null; showDialog.value = true }
                            // Syncing and the phonebook route are passed straight up; this screen
                            // keeps no state for them.
                            AdminMenuButton("SYNCHRONISEER ACCOUNTS") { onSyncUsers() }
                            AdminMenuButton("TELEFOONBOEK") { onNavigate("phonebook") }
                        }
                    }
                    // The add button is a separate item above the staff rows, so it scrolls away
                    // together with the list.
                    AdminScreenState.LIST_STAFF -> {
                        item {
                            AdminMenuButton("GEBRUIKER TOEVOEGEN") { userToEdit.value = null; showDialog.value = true }
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                        // Each row gets the four shared states, which is how a row reaches the
                        // edit and delete dialogs of this screen.
                        items(staff) { user ->
                            AdminStaffRow(user, userToEdit, showDialog, userToDelete, showDeleteDialog)
                        }
                    }
                    AdminScreenState.LIST_PARTICIPANTS -> {
                        // Group cards are display only and have no click handlers.
                        items(groups) { group ->
                            Card(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                                shape = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
                            ) {
                                Column(modifier = Modifier.padding(16.dp)) {
                                    // A blank group name falls back to the id, so group 14 without
                                    // a name shows as Groep 14.
                                    Text(group.groupName.ifBlank { "Groep ${group.id}" }, color = Color.White, fontWeight = FontWeight.Bold)
                                    // The member count is memberNames.size; for example, three
                                    // names give 3 leden.
                                    Text("${group.id} · ${group.fullName} · ${group.memberNames.size} leden", color = Color.LightGray, fontSize = 12.sp)
                                }
                            }
                        }
                        item {
                            Text("ACCOUNTS", modifier = Modifier.padding(vertical = 8.dp), color = BloodRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        }
                        // Participant accounts reuse the staff row, so they are edited and deleted
                        // in the same way as staff.
                        items(participants) { user ->
                            AdminStaffRow(user, userToEdit, showDialog, userToDelete, showDeleteDialog)
                        }
                    }
                }
            }
        }

        // Vanuit een lijst gaat de knop terug naar het menu, vanuit het menu terug uit het scherm.
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = { if (screenState == AdminScreenState.MENU) onBack() else screenState = AdminScreenState.MENU },
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }

    // AdminUserDialog is only in the composition while showDialog is true. Its remembered fields
    // are therefore rebuilt from userToEdit each time it opens.
    if (showDialog.value) {
        AdminUserDialog(
            user = userToEdit.value,
            onSave = { onAddUser(it); showDialog.value = false; userToEdit.value = null },
            onDismiss = { showDialog.value = false; userToEdit.value = null }
        )
    }

    // Copying the state into a local val allows the non-null smart cast after the check. It also
    // makes the lambdas below use this same user.
    val deleting = userToDelete.value
    if (showDeleteDialog.value && deleting != null) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            confirmButton = {
                Button(
                    onClick = { onDeleteUser(deleting.username); showDeleteDialog.value = false; userToDelete.value = null },
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) { Text("JA") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog.value = false; userToDelete.value = null }) { Text("NEE") }
            },
            title = { Text("Verwijderen?") },
            text = { Text("${deleting.fullName} (${deleting.username}) verwijderen?") }
        )
    }
}

/**
 * Shared by the menu and the staff list, so every action button has the same full width, 56 dp
 * height and red colour.
 */
@Composable
private fun AdminMenuButton(label: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
    ) {
        Text(label, color = Color.White, fontWeight = FontWeight.Bold)
    }
}

// Nieuw account als user null is, anders het bestaande met vaste username.
@Composable
private fun AdminUserDialog(user: User?, onSave: (User) -> Unit, onDismiss: () -> Unit) {
    // Each field starts from the edited user or from an empty string. These initial values are
    // read only when the dialog enters the composition.
    var username by remember { mutableStateOf(user?.username ?: "") }
    var password by remember { mutableStateOf(user?.password ?: "") }
    var fullName by remember { mutableStateOf(user?.fullName ?: "") }
    var email by remember { mutableStateOf(user?.email ?: "") }
    var phone by remember { mutableStateOf(user?.phoneNumber ?: "") }
    var function by remember { mutableStateOf(user?.functionDescription ?: "") }
    // A new account defaults to VRIJWILLIGER until another role is picked.
    var role by remember { mutableStateOf(user?.role ?: UserRole.VRIJWILLIGER) }
    var roleExpanded by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = { onSave(User(username.trim(), password, role, fullName, email, phone, function)) },
                enabled = username.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
            ) { Text("Opslaan") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Annuleren") } },
        title = { Text(if (user == null) "Nieuwe gebruiker" else "Gebruiker bewerken") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // When editing, this field is disabled, so the saved User carries the original
                // username.
                OutlinedTextField(value = username, onValueChange = { username = it }, label = { Text("Gebruikersnaam") }, enabled = user == null, singleLine = true)
                OutlinedTextField(value = password, onValueChange = { password = it }, label = { Text("Wachtwoord") }, singleLine = true)
                OutlinedTextField(value = fullName, onValueChange = { fullName = it }, label = { Text("Volledige naam") }, singleLine = true)
                OutlinedTextField(value = email, onValueChange = { email = it }, label = { Text("E-mail") }, singleLine = true)
                OutlinedTextField(value = phone, onValueChange = { phone = it }, label = { Text("Telefoon") }, singleLine = true)
                OutlinedTextField(value = function, onValueChange = { function = it }, label = { Text("Functie") }, singleLine = true)
                Box {
                    // The button shows the enum name of the chosen role. The menu lists every
                    // UserRole entry in declaration order, and picking one also closes the menu.
                    TextButton(onClick = { roleExpanded = true }) { Text("Rol: ${role.name}") }
                    DropdownMenu(expanded = roleExpanded, onDismissRequest = { roleExpanded = false }) {
                        UserRole.entries.forEach { r ->
                            DropdownMenuItem(text = { Text(r.name) }, onClick = { role = r; roleExpanded = false })
                        }
                    }
                }
            }
        }
    )
}
