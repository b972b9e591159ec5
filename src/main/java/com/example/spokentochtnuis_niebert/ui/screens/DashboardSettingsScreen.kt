/*
 * Shows an admin settings form that collects twelve flows from AdminManagementViewModel, copies
 * the text values into local editable fields, and writes them back only when a save button is
 * pressed. The user pickers are different: each one saves as soon as an entry is chosen. Every
 * reset first goes through a confirmation dialog held in pendingReset. Two time-picker dialogs are
 * hosted here, but their bodies come from RegCloseTimeContent and PlanStartTimeContent. Those
 * functions receive the picker state, the view model, the related State objects and the flag that
 * shows the dialog.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberTimePickerState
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
import androidx.compose.ui.window.Dialog

import com.example.spokentochtnuis_niebert.AdminManagementViewModel
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * De instellingen (INSTELLINGEN): tourdatum, het inschrijfvenster, het GPS-venster van het bestuur,
 * wie goedkeurt, de penningmeester, de spokenbeheerder en de schminkbeheerder, de app-versie en de
 * resets. Alles gaat naar settings/general via adminViewModel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardSettingsScreen(
    onBack: () -> Unit,
    adminViewModel: AdminManagementViewModel,
    users: List<User>
) {
    val tourDate by adminViewModel.tourDate.collectAsState()
    // The opening date, closing date, GPS date and GPS end time stay as State objects rather than
    // delegated values, because the dialogs at the end pass the State itself on. Everywhere else
    // in this function they are read through .value.
    val registrationOpeningDate = adminViewModel.registrationOpeningDate.collectAsState()
    val registrationClosingDate = adminViewModel.registrationClosingDate.collectAsState()
    val boardGpsDate = adminViewModel.boardGpsDate.collectAsState()
    val boardGpsStartTime by adminViewModel.boardGpsStartTime.collectAsState()
    val boardGpsEndTime = adminViewModel.boardGpsEndTime.collectAsState()
    val approverUsername by adminViewModel.approverUsername.collectAsState()
    val financeAdminUsername by adminViewModel.financeAdminUsername.collectAsState()
    val ghostManagerUsername by adminViewModel.ghostManagerUsername.collectAsState()
    val schminkManagerUsername by adminViewModel.schminkManagerUsername.collectAsState()
    val latestAppVersion by adminViewModel.latestAppVersion.collectAsState()
    val resetStatus by adminViewModel.resetStatus.collectAsState()

    // De invoervelden beginnen bij de opgeslagen waarde en volgen die als hij verandert.
    var tourDateInput by remember(tourDate) { mutableStateOf(tourDate) }
    // The key is the stored value, so a new value arriving from the view model replaces anything
    // typed but not yet saved. For example, if openInput holds an edited date and
    // registrationOpeningDate then emits a new text, the field jumps to that new text.
    var openInput by remember(registrationOpeningDate.value) { mutableStateOf(registrationOpeningDate.value) }
    var closeInput by remember(registrationClosingDate.value) { mutableStateOf(registrationClosingDate.value) }
    var gpsDateInput by remember(boardGpsDate.value) { mutableStateOf(boardGpsDate.value) }
    var gpsStartInput by remember(boardGpsStartTime) { mutableStateOf(boardGpsStartTime) }
    var gpsEndInput by remember(boardGpsEndTime.value) { mutableStateOf(boardGpsEndTime.value) }
    // The version is held as text so the user can type freely. It is turned into a number only
    // when VERSIE OPSLAAN is pressed.
    var versionInput by remember(latestAppVersion) { mutableStateOf(latestAppVersion.toString()) }

    // De tijdkiezers van RegCloseTimeContent en PlanStartTimeContent
    val regCloseTimeState = rememberTimePickerState(is24Hour = true)
    // The picker states are remembered at screen level, so a chosen time survives closing and
    // reopening the dialog while this screen stays composed. The show flags are plain MutableState
    // objects rather than delegated vars, so the same object can be handed to the dialog content.
    val showRegCloseTimePicker = remember { mutableStateOf(false) }
    val planStartTimeState = rememberTimePickerState(is24Hour = true)
    val showPlanStartTimePicker = remember { mutableStateOf(false) }

    // De reset die op bevestiging wacht, met zijn omschrijving.
    var pendingReset by remember { mutableStateOf<Pair<String, () -> Unit>?>(null) }

    // Every account whose role is not DEELNEMER can be picked. The filter runs again on every
    // recomposition, and an empty result leaves each dropdown with no entries.
    val staff = users.filter { it.role != UserRole.DEELNEMER }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))
    ) {
        // The column takes the status bar padding so the title row starts below it. The Box keeps
        // the navigation button drawn on top of the column.
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The equal 60dp spacers on both sides keep the title centred and leave room for
                // the OrangeNavButton, which overlaps the top-left corner.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "INSTELLINGEN",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // The whole form is a single lazy item, so it composes as one block. The 100dp bottom
            // padding leaves space under the last reset button.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        SettingsHeader("TOCHT")
                        SettingsField("Tourdatum", tourDateInput) { tourDateInput = it }
                        // The input is trimmed before saving; no format check is made here.
                        SettingsButton("TOURDATUM OPSLAAN") { adminViewModel.setTourDate(tourDateInput.trim()) }

                        SettingsHeader("INSCHRIJVING")
                        SettingsField("Opent op", openInput) { openInput = it }
                        SettingsField("Sluit op", closeInput) { closeInput = it }
                        // Both dates go out in one call, so editing only one field still sends the
                        // other field's current text.
                        SettingsButton("INSCHRIJFPERIODE OPSLAAN") { adminViewModel.setRegistrationSchedule(openInput.trim(), closeInput.trim()) }
                        // This only raises the flag for the closing-time dialog further down; the
                        // button itself saves nothing.
                        SettingsButton("SLUITTIJD KIEZEN") { showRegCloseTimePicker.value = true }

                        SettingsHeader("GPS BESTUUR")
                        SettingsField("Datum", gpsDateInput) { gpsDateInput = it }
                        SettingsField("Starttijd", gpsStartInput) { gpsStartInput = it }
                        SettingsField("Eindtijd", gpsEndInput) { gpsEndInput = it }
                        // All three GPS values are trimmed and saved together, whether or not each
                        // one was edited.
                        SettingsButton("GPS-VENSTER OPSLAAN") { adminViewModel.setBoardGpsSchedule(gpsDateInput.trim(), gpsStartInput.trim(), gpsEndInput.trim()) }
                        SettingsButton("STARTTIJD KIEZEN") { showPlanStartTimePicker.value = true }

                        SettingsHeader("VERANTWOORDELIJKEN")
                        // A null username becomes an empty string, which UserPicker shows as
                        // Niemand. Choosing an entry saves the username at once, with no
                        // confirmation step.
                        UserPicker("Goedkeurder aanmeldingen", approverUsername.orEmpty(), staff) { adminViewModel.saveApprover(it) }
                        UserPicker("Penningmeester", financeAdminUsername.orEmpty(), staff) { adminViewModel.saveFinanceAdmin(it) }
                        UserPicker("Spokenbeheerder", ghostManagerUsername.orEmpty(), staff) { adminViewModel.saveGhostManager(it) }
                        UserPicker("Schminkbeheerder", schminkManagerUsername.orEmpty(), staff) { adminViewModel.saveSchminkManager(it) }

                        SettingsHeader("APP")
                        SettingsField("Nieuwste app-versie", versionInput) { versionInput = it }
                        SettingsButton("VERSIE OPSLAAN") {
                            // A comma is accepted as the decimal sign. For example, "1,5" becomes
                            // "1.5", which is saved as 1.5. Text such as "abc" gives null, so
                            // nothing is saved and the field keeps what was typed.
                            versionInput.replace(',', '.').toDoubleOrNull()?.let { adminViewModel.saveAppVersion(it) }
                        }

                        SettingsHeader("RESETTEN")
                        // When resetStatus is null the row is hidden. When it is true the text is
                        // green "Reset gelukt"; when false it is red "Reset mislukt". OK calls
                        // clearResetStatus on the view model.
                        resetStatus?.let { ok ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(if (ok) "Reset gelukt" else "Reset mislukt", modifier = Modifier.weight(1f), color = if (ok) Color.Green else Color.Red)
                                TextButton(onClick = { adminViewModel.clearResetStatus() }) { Text("OK", color = Color.White) }
                            }
                        }
                        // Each reset button only stores its description and its action in
                        // pendingReset. The action runs only when JA is pressed in the dialog at
                        // the end of this function.
                        SettingsButton("RESET DEELNEMERS") {
                            pendingReset = "Alle inschrijvingen, reserveringen en deelnemersaccounts worden verwijderd." to { adminViewModel.resetAllParticipantGroups() }
                        }
                        SettingsButton("RESET DRAAIBOEK") {
                            pendingReset = "Alle taken gaan terug naar Te Doen." to { adminViewModel.resetDraaiboek() }
                        }
                        SettingsButton("RESET BUDGETTEN") {
                            pendingReset = "Alle bonnen worden verwijderd en elk budget wordt weer 75." to { adminViewModel.resetBudgets() }
                        }
                    }
                }
            }
        }

        // The button is aligned to the top-left of the Box and given the same status bar and 16dp
        // padding as the header row, so it sits over the left spacer.
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }

    // The dialogs sit outside the Box and depend only on their flags. Dismissing by tapping
    // outside or pressing back sets the flag to false.
    if (showRegCloseTimePicker.value) {
        Dialog(onDismissRequest = { showRegCloseTimePicker.value = false }) {
            Surface(shape = RoundedCornerShape(16.dp)) {
                // RegCloseTimeContent returns something that is invoked on the spot with (). What
                // that value draws depends on the picker state, the view model, both registration
                // State objects and the show flag passed in.
                RegCloseTimeContent(regCloseTimeState, adminViewModel, registrationOpeningDate, registrationClosingDate, showRegCloseTimePicker)()
            }
        }
    }
    if (showPlanStartTimePicker.value) {
        Dialog(onDismissRequest = { showPlanStartTimePicker.value = false }) {
            Surface(shape = RoundedCornerShape(16.dp)) {
                // This works the same way as the closing-time dialog, but with the plan-start
                // picker state, the GPS date, the GPS end time and its own show flag.
                PlanStartTimeContent(planStartTimeState, adminViewModel, boardGpsDate, boardGpsEndTime, showPlanStartTimePicker)()
            }
        }
    }

    // The pending pair is destructured here. JA runs the action and then clears pendingReset. NEE,
    // or any dismissal, clears it without running anything.
    pendingReset?.let { (description, action) ->
        AlertDialog(
            onDismissRequest = { pendingReset = null },
            confirmButton = {
                Button(
                    onClick = { action(); pendingReset = null },
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) { Text("JA") }
            },
            dismissButton = { TextButton(onClick = { pendingReset = null }) { Text("NEE") } },
            title = { Text("Weet je het zeker?") },
            text = { Text(description) }
        )
    }
}

/**
 * The 16dp top padding adds to the column's 8dp spacing, so each section starts with a clearly
 * larger gap.
 */
@Composable
private fun SettingsHeader(text: String) {
    Text(text, modifier = Modifier.padding(top = 16.dp), color = BloodRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
}

/**
 * The value is owned by the caller: every keystroke goes through onValueChange, and the field
 * shows new text only when the caller updates its state.
 */
@Composable
private fun SettingsField(label: String, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedBorderColor = BloodRed
        )
    )
}

/**
 * The button is full width with a BloodRed background. The click is passed straight through.
 */
@Composable
private fun SettingsButton(label: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
    ) {
        Text(label, color = Color.White)
    }
}

// Een keuze uit de accounts; de knop toont wie het nu is.
@Composable
private fun UserPicker(label: String, currentUsername: String, users: List<User>, onPick: (String) -> Unit) {
    // Each picker keeps its own open flag, so opening one menu leaves the others closed.
    var expanded by remember { mutableStateOf(false) }
    // If the username matches an account, that account's fullName is shown. Otherwise the raw
    // username is shown, or Niemand when it is blank. For example, an empty currentUsername
    // matches no staff entry and shows Niemand.
    val currentName = users.find { it.username == currentUsername }?.fullName ?: currentUsername.ifBlank { "Niemand" }
    Box {
        TextButton(onClick = { expanded = true }) {
            Text("$label: $currentName", color = Color.White)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The menu lists every account passed in, in list order. Each entry is labelled by
            // full name, or by username when the name is blank. Picking one hands the username to
            // onPick and closes the menu.
            users.forEach { user ->
                DropdownMenuItem(
                    text = { Text(user.fullName.ifBlank { user.username }) },
                    onClick = { onPick(user.username); expanded = false }
                )
            }
        }
    }
}
