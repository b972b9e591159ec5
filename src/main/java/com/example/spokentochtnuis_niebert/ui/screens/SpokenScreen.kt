/*
 * Renders a screen listing users with the SPOOK role, split into groups and ungrouped entries, and
 * lets a main admin or the named manager create and edit those groups. All data arrives as
 * parameters and every change leaves through callbacks; the screen keeps only local UI state such
 * as the selection set, which dialog is open and which group was tapped. In selection mode,
 * picking ungrouped entries and confirming opens the create dialog, which hands the name and
 * selection to onCreateGroup. Tapping a group sets activeGroup and opens a details popup, from
 * which the rename, add-member, delete and remove-member dialogs open; each of those dialogs is
 * shown only while activeGroup is non-null. TegelButton draws the square tile used for the popup's
 * action.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily
import org.jetbrains.compose.resources.painterResource
import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.scheuren

@Composable
fun SpokenScreen(
    currentUsername: String,
    currentUserRole: UserRole,
    ghostManagerUsername: String?,
    users: List<User>,
    groups: List<GhostGroup>,
    onBack: () -> Unit,
    onNavigate: (String) -> Unit,
    onCreateGroup: (String, List<String>) -> Unit,
    onDeleteGroup: (String) -> Unit,
    onUpdateGroupName: (String, String) -> Unit,
    onAddMembers: (String, List<String>) -> Unit,
    onRemoveMember: (String, String) -> Unit,
    onSetLocation: (String) -> Unit
) {
    // Selection mode only changes how the ungrouped cards react; outside it a tap on one of them
    // does nothing.
    var isSelectionMode by remember { mutableStateOf(false) }
    // Usernames picked in selection mode, kept as a set so a toggle cannot add a duplicate. It is
    // emptied on cancel and after a group is created.
    var selectedSpokenUsernames by remember { mutableStateOf(setOf<String>()) }
    var showCreateGroupDialog by remember { mutableStateOf(false) }
    var showAddMemberDialog by remember { mutableStateOf(false) }
    var showRenameDialog by remember { mutableStateOf(false) }
    var showGroupDetailsPopup by remember { mutableStateOf(false) }
    // Snapshot of the group last tapped. Rename and delete clear it, which also hides the details
    // popup because that popup needs it non-null; dismissing the popup leaves it set.
    var activeGroup by remember { mutableStateOf<GhostGroup?>(null) }
    var showRemoveMemberConfirm by remember { mutableStateOf(false) }
    // Username chosen for removal, held apart from the show flag so the confirm dialog knows whom
    // to remove. Cancelling only drops the flag and leaves this value, which the next X tap
    // overwrites.
    var memberToRemove by remember { mutableStateOf<String?>(null) }
    var showDeleteGroupConfirm by remember { mutableStateOf(false) }

    // Editing is allowed for the main admin role or when the current username equals the manager
    // name. A null manager name never equals a String, so in that case only the main admin can
    // edit.
    val canEdit = currentUserRole == UserRole.MAIN_ADMIN || currentUsername == ghostManagerUsername
    val allSpoken = users.filter { it.role == UserRole.SPOOK }
    // Flattens every group's members into one list; a username listed in two groups appears twice,
    // which does not change the membership test below.
    val spokenInGroups = groups.flatMap { it.memberUsernames }
    // Ungrouped means a SPOOK user whose username is in no group's member list. Example: SPOOK
    // users a, b and c with one group holding [a] give spokenInGroups [a] and ungroupedSpoken [b,
    // c]. Users of other roles never appear here.
    val ungroupedSpoken = allSpoken.filter { it.username !in spokenInGroups }

    Box(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))) {
        // The image covers the whole Box at 30 percent opacity, over the gradient drawn by the Box
        // background.
        Image(painter = painterResource(Res.drawable.scheuren), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alpha = 0.3f)

        Column(modifier = Modifier.fillMaxSize().statusBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Fixed gap at the start of the header row; the nav button, drawn last in the Box
                // at TopStart, sits over this corner, and the title takes the remaining width
                // through weight.
                Spacer(Modifier.width(60.dp))
                Text(text = "SPOKEN", color = BloodRed, fontSize = 42.sp, fontFamily = ScaryFontFamily, modifier = Modifier.weight(1f), textAlign = TextAlign.Center)

                if (canEdit) {
                    // The pencil button enters selection mode; while in it, the check and cancel
                    // buttons replace it.
                    if (!isSelectionMode) {
                        IconButton(onClick = { isSelectionMode = true }) { Text("✏️", fontSize = 18.sp) }
                    } else {
                        // Enabled only with at least one selected username, so the create dialog
                        // opens only with a non-empty selection; the tint follows the same test.
                        IconButton(onClick = { showCreateGroupDialog = true }, enabled = selectedSpokenUsernames.isNotEmpty()) { Icon(Icons.Default.Check, null, tint = if (selectedSpokenUsernames.isNotEmpty()) Color.White else Color.Gray) }
                        // Cancel leaves selection mode and clears the selection, so the next
                        // session starts empty.
                        IconButton(onClick = { isSelectionMode = false; selectedSpokenUsernames = emptySet() }) { Text("❌", fontSize = 16.sp) }
                    }
                }
            }

            // The bottom content padding leaves extra scroll space after the last card.
            LazyColumn(modifier = Modifier.padding(horizontal = 16.dp), contentPadding = PaddingValues(bottom = 100.dp)) {
                // The groups heading and cards appear only when groups exist; the ungrouped
                // heading below is always drawn, even when no entries follow it.
                if (groups.isNotEmpty()) {
                    item { Text("GROEPEN", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(vertical = 8.dp)) }
                    // Tapping a group stores it as activeGroup and opens the details popup. The
                    // popup shows that group as the current list holds it.
                    items(groups) { group ->
                        Card(
                            onClick = { activeGroup = group; showGroupDetailsPopup = true },
                            modifier = Modifier.fillMaxWidth().padding(5.dp),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1A1A)),
                            shape = RoundedCornerShape(8.dp),
                            border = BorderStroke(1.dp, BloodRed)
                        ) {
                            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.Groups, null, tint = BloodRed, modifier = Modifier.size(20.dp))
                                Spacer(Modifier.width(12.dp))
                                Column {
                                    Text(group.name, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                    // Counts stored usernames, including any that match no user in
                                    // users.
                                    Text("${group.memberUsernames.size} leden", color = Color.Gray, fontSize = 11.sp)
                                }
                            }
                        }
                    }
                }

                item { Text("VERDOEME ZIELEN", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(vertical = 8.dp)) }

                // Only ungrouped entries are listed and selectable, so a user already in a group
                // cannot be picked for a new group here.
                items(ungroupedSpoken) { spoken ->
                    val isSelected = spoken.username in selectedSpokenUsernames
                    // isSelected is read during composition; the click computes the toggle from
                    // it, and the state change recomposes the card with the new value. Example:
                    // with selection {b}, tapping b yields {} and tapping c yields {b, c}.
                    Card(
                        onClick = { if (isSelectionMode) selectedSpokenUsernames = if (isSelected) selectedSpokenUsernames - spoken.username else selectedSpokenUsernames + spoken.username },
                        modifier = Modifier.fillMaxWidth().padding(5.dp),
                        colors = CardDefaults.cardColors(containerColor = if (isSelected) BloodRed.copy(alpha = 0.2f) else Color(0xFF1A1A1A)),
                        shape = RoundedCornerShape(8.dp),
                        border = if (isSelected) BorderStroke(1.dp, BloodRed) else null
                    ) {
                        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The checkbox has no change handler, so a tap on it is handled by the
                            // card's onClick, which owns the toggle; the checkbox appears only in
                            // selection mode.
                            if (isSelectionMode) { Checkbox(checked = isSelected, onCheckedChange = null, colors = CheckboxDefaults.colors(checkedColor = BloodRed, checkmarkColor = Color.White, uncheckedColor = Color.Gray)); Spacer(Modifier.width(12.dp)) }
                            Icon(Icons.Default.Person, null, tint = BloodRed, modifier = Modifier.size(20.dp))
                            Spacer(Modifier.width(12.dp))
                            // Names are uppercased here but shown as stored in the details popup
                            // and the add dialog.
                            Text(spoken.fullName.uppercase(), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                        }
                    }
                }
            }
        }

        // Drawn after the Column so it sits above the header, and it calls onBack directly.
        OrangeNavButton(Icons.Default.Dashboard, false, onBack, Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart))
    }

    if (showGroupDetailsPopup && activeGroup != null) {
        // The if condition guarantees a non-null group here. It is looked up in the current list,
        // so members added or removed while the popup is open show at once.
        val group = groups.find { it.id == activeGroup!!.id } ?: activeGroup!!
        // Dismissing only hides the popup; activeGroup stays set.
        Dialog(onDismissRequest = { showGroupDetailsPopup = false }) {
            Card(modifier = Modifier.fillMaxWidth().padding(16.dp), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFF3D3D3D)), border = BorderStroke(2.dp, BloodRed)) {
                Column(modifier = Modifier.padding(24.dp)) {
                    Text(group.name.uppercase(), color = BloodRed, fontSize = 20.sp, fontFamily = ScaryFontFamily, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
                    Spacer(Modifier.height(20.dp))

                    // The management rows are shown only to editors; the member list and the
                    // action tile are visible to everyone.
                    if (canEdit) {
                        Text("BEHEER", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))

                        Column {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Each management button only raises a flag; the matching dialog
                                // below is composed on the next recomposition and reads the
                                // activeGroup snapshot.
                                IconButton(onClick = { showRenameDialog = true }, modifier = Modifier.size(40.dp)) { Text("\u270F\uFE0F", fontSize = 18.sp) }
                                Text("Naam wijzigen", color = Color.White, fontSize = 14.sp)
                            }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                IconButton(onClick = { showAddMemberDialog = true }, modifier = Modifier.size(40.dp)) { Text("\uD83D\uDC53", fontSize = 18.sp) }
                                Text("Lid toevoegen", color = Color.White, fontSize = 14.sp)
                            }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                IconButton(onClick = { showDeleteGroupConfirm = true }, modifier = Modifier.size(40.dp)) { Text("\uD83D\uDD25", fontSize = 18.sp) }
                                Text("Groep verwijderen", color = Color.White, fontSize = 14.sp)
                            }
                        }
                        Spacer(Modifier.height(20.dp))
                    }

                    // Scrolls within a fixed 200dp area. Every member username becomes an item,
                    // but a row is drawn only when users holds that username, so unknown names
                    // take no visible space.
                    LazyColumn(modifier = Modifier.fillMaxWidth().height(200.dp).background(Color.Black.copy(alpha = 0.3f), RoundedCornerShape(8.dp)).padding(8.dp)) {
                        items(group.memberUsernames) { memberUsername ->
                            val member = users.find { it.username == memberUsername }
                            if (member != null) {
                                Row(modifier = Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Text("• ${member.fullName}", color = Color.White, fontSize = 13.sp, modifier = Modifier.weight(1f))
                                    if (canEdit) {
                                        // Only records the target and opens the confirm dialog;
                                        // nothing is removed until that dialog is confirmed.
                                        IconButton(onClick = { memberToRemove = memberUsername; showRemoveMemberConfirm = true }, modifier = Modifier.size(20.dp)) { Text("X", color = BloodRed, fontWeight = FontWeight.Bold, fontSize = 12.sp) }
                                    }
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(20.dp))
                    Text("ACTIES", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(12.dp))

                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Passes the group id with a GROUP: prefix, for example id g7 gives
                            // "GROUP:g7", then closes the popup while leaving activeGroup set. The
                            // tile is offered whether or not canEdit holds.
                            TegelButton(modifier = Modifier.weight(1f), icon = Icons.Default.MyLocation, text = "STAPPART\nSTARTEN", onClick = { onSetLocation("GROUP:${group.id}"); showGroupDetailsPopup = false })
                        }
                    }
                }
            }
        }
    }

    if (showCreateGroupDialog) {
        // The name lives inside the if block, so it is forgotten when the dialog leaves
        // composition and each opening starts empty.
        var name by remember { mutableStateOf("") }
        // Confirming with a blank or whitespace-only name does nothing and keeps the dialog open.
        // On success the dialog closes, selection mode ends and the selection is cleared after
        // being passed as a list. Dismissing keeps both the selection and selection mode.
        AlertDialog(onDismissRequest = { showCreateGroupDialog = false }, confirmButton = { Button(onClick = { if (name.isNotBlank()) { onCreateGroup(name, selectedSpokenUsernames.toList()); showCreateGroupDialog = false; isSelectionMode = false; selectedSpokenUsernames = emptySet() } }, colors = ButtonDefaults.buttonColors(containerColor = BloodRed)) { Text("OPRICHTEN") } }, dismissButton = { TextButton(onClick = { showCreateGroupDialog = false }) { Text("ANNULEREN", color = Color.White) } }, title = { Text("NIEUWE SPOOKGROEP", color = BloodRed, fontFamily = ScaryFontFamily) }, text = { OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("GROEPSNAAM") }) })
    }

    if (showRenameDialog && activeGroup != null) {
        val group = activeGroup!!
        // Keyed on group, so the field resets to that group's name whenever a different snapshot
        // is active.
        var newName by remember(group) { mutableStateOf(group.name) }
        // Blank names are ignored. Confirming clears activeGroup, which hides the details popup as
        // well, while cancelling returns to the popup.
        AlertDialog(onDismissRequest = { showRenameDialog = false }, confirmButton = { Button(onClick = { if (newName.isNotBlank()) { onUpdateGroupName(group.id, newName); showRenameDialog = false; activeGroup = null } }, colors = ButtonDefaults.buttonColors(containerColor = BloodRed)) { Text("WIJZIGEN") } }, dismissButton = { TextButton(onClick = { showRenameDialog = false }) { Text("ANNULEREN", color = Color.White) } }, title = { Text("GROEP HERNOEMEN", color = BloodRed, fontFamily = ScaryFontFamily) }, text = { OutlinedTextField(value = newName, onValueChange = { newName = it }, label = { Text("NIEUWE NAAM") }) })
    }

    if (showDeleteGroupConfirm && activeGroup != null) {
        val group = activeGroup!!
        // Confirming calls onDeleteGroup with the snapshot's id and closes this dialog and the
        // popup, clearing activeGroup; cancelling returns to the popup, which stays open.
        AlertDialog(
            onDismissRequest = { showDeleteGroupConfirm = false },
            confirmButton = { Button(onClick = { onDeleteGroup(group.id); showDeleteGroupConfirm = false; showGroupDetailsPopup = false; activeGroup = null }, colors = ButtonDefaults.buttonColors(containerColor = BloodRed)) { Text("VERWIJDEREN") } },
            dismissButton = { TextButton(onClick = { showDeleteGroupConfirm = false }) { Text("ANNULEREN", color = Color.White) } },
            title = { Text("GROEP VERWIJDEREN?", color = Color.Red, fontFamily = ScaryFontFamily) },
            text = { Text("Groep '${group.name}' verwijderen?") }
        )
    }

    // All three conditions must hold, which also makes memberToRemove non-null inside. The group
    // id comes from the activeGroup snapshot; the popup stays open, and its lookup drops the
    // removed member once the groups list passed in no longer holds it.
    if (showRemoveMemberConfirm && activeGroup != null && memberToRemove != null) {
        val group = activeGroup!!
        AlertDialog(
            onDismissRequest = { showRemoveMemberConfirm = false },
            confirmButton = { Button(onClick = { onRemoveMember(group.id, memberToRemove!!); showRemoveMemberConfirm = false; memberToRemove = null }, colors = ButtonDefaults.buttonColors(containerColor = BloodRed)) { Text("VERWIJDEREN") } },
            dismissButton = { TextButton(onClick = { showRemoveMemberConfirm = false }) { Text("ANNULEREN", color = Color.White) } },
            title = { Text("LID VERWIJDEREN?", color = Color.Red, fontFamily = ScaryFontFamily) },
            text = { Text("Dit lid echt uit de groep verwijderen?", color = Color.White) }
        )
    }

    if (showAddMemberDialog && activeGroup != null) {
        val group = activeGroup!!
        // Not keyed, but because it sits inside the if block it resets each time the dialog opens.
        var selectedToAdd by remember { mutableStateOf(setOf<String>()) }
        // Candidates come from the same ungroupedSpoken list as the main screen, so a user already
        // in any group is never offered. The button stays disabled while nothing is picked; when
        // enabled it calls onAddMembers and then closes only this dialog, so the popup shows the
        // new members through its lookup. Each row toggles on tap like the main cards, and the
        // list is at most 300dp tall.
        AlertDialog(onDismissRequest = { showAddMemberDialog = false }, confirmButton = { Button(onClick = { if (selectedToAdd.isNotEmpty()) { onAddMembers(group.id, selectedToAdd.toList()) }; showAddMemberDialog = false }, enabled = selectedToAdd.isNotEmpty(), colors = ButtonDefaults.buttonColors(containerColor = BloodRed)) { Text("TOEVOEGEN") } }, dismissButton = { TextButton(onClick = { showAddMemberDialog = false }) { Text("ANNULEREN", color = Color.White) } }, title = { Text("LEDEN TOEVOEGEN", color = BloodRed, fontFamily = ScaryFontFamily) }, text = { LazyColumn(modifier = Modifier.heightIn(max = 300.dp)) { items(ungroupedSpoken) { spoken -> val isSelected = spoken.username in selectedToAdd; Row(modifier = Modifier.fillMaxWidth().padding(8.dp).clickable { selectedToAdd = if (isSelected) selectedToAdd - spoken.username else selectedToAdd + spoken.username }, verticalAlignment = Alignment.CenterVertically) { Checkbox(checked = isSelected, onCheckedChange = null, colors = CheckboxDefaults.colors(checkedColor = BloodRed, uncheckedColor = Color.Gray)); Spacer(Modifier.width(8.dp)); Text(spoken.fullName, color = Color.White) } } } })
    }
}

/**
 * Square tile: the caller's modifier comes first and aspectRatio(1f) then sets the height equal to
 * the width it yields, for example a weight(1f) share of a row. Clicks go through a clickable
 * modifier on the Card, the icon has no content description, the default color applies when none
 * is given, and the text is centered with any line break in it kept.
 */
@Composable
fun TegelButton(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    text: String,
    color: Color = Color.DarkGray.copy(alpha = 0.5f),
    onClick: () -> Unit
) {
    Card(modifier = modifier.aspectRatio(1f).clickable { onClick() }, shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = color), border = BorderStroke(1.dp, Color.Gray.copy(alpha = 0.2f))) {
        Column(modifier = Modifier.fillMaxSize().padding(4.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            Icon(imageVector = icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(24.dp))
            Spacer(modifier = Modifier.height(4.dp))
            Text(text = text, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        }
    }
}
