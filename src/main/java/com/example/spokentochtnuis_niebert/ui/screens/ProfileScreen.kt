/*
 * Shows the signed-in user's profile and lets them edit name, e-mail and phone number or change
 * their password, writing the changes to Firestore and Firebase Auth. ProfileScreen keeps all form
 * and dialog state in remembered Compose state. A LaunchedEffect keyed on user copies the user's
 * values into the edit fields and normalises the phone number. For DEELNEMER users it also loads
 * their registration document from "inschrijvingen", whose contact e-mail then replaces the
 * account e-mail. Two AlertDialogs, gated by showEditDialog and showPasswordDialog, share
 * errorMessage and launch their writes on the screen's coroutine scope. ProfileInfoRow draws one
 * labelled read-only value card.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.FirebaseSetup
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.firestore.ServerTimestampBehavior

import kotlinx.coroutines.launch

/**
 * With a null user only the title row and the home button are drawn; the profile body and both
 * dialogs all require a non-null user. onBack is only wired to the home button.
 */
@Composable
fun ProfileScreen(
    user: User?,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scrollState = rememberScrollState()
    // The scope belongs to this composition, so the save and password coroutines launched on it
    // are cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Used for two collections: "users", keyed by username, and "inschrijvingen", keyed by the
    // group id.
    val db = FirebaseSetup.db
    // Only the password dialog uses auth, to sign in again with the current password and then
    // change it.
    val auth = Firebase.auth

    // Dialog States
    var showEditDialog by remember { mutableStateOf(false) }
    // Both flags start false. Each dialog is composed after the Box only while its flag is true
    // and user is non-null, so it draws above the screen.
    var showPasswordDialog by remember { mutableStateOf(false) }

    // Gegevens aanpassen states
    var editFullName by remember { mutableStateOf("") }
    // Seeded from user.email, then replaced by the group's contactEmail for DEELNEMER users once
    // their registration document loads.
    var editEmail by remember { mutableStateOf("") }
    // Held as a TextFieldValue rather than a String so the cursor can be placed after the text
    // whenever the code rewrites it. It starts as the bare prefix until the effect fills it.
    var editPhone by remember {
        mutableStateOf(TextFieldValue("+31(0)"))
    }
    // True while the edit-dialog save coroutine runs; it disables Opslaan so a second save cannot
    // start meanwhile.
    var isSaving by remember { mutableStateOf(false) }

    // Wachtwoord resetten states
    var currentPasswordInput by remember { mutableStateOf("") }
    // Checked live in the password dialog: at least 6 characters, not containing "welkom" in any
    // letter case, and not equal to the typed current password.
    var newPassword by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    // Swaps the password dialog's Opslaan label for a spinner and disables the button while the
    // update runs.
    var isUpdatingPassword by remember { mutableStateOf(false) }
    // One toggle for all three password fields. The eye icon sits only on the current-password
    // field, but it shows or hides every field at once.
    var passVisible by remember { mutableStateOf(false) }
    // Shared by both dialogs. It is cleared when a save starts and on every dismiss, so an error
    // seen in one dialog is gone before the other is opened normally.
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Stays null for non-DEELNEMER users and when the registration document is missing or its read
    // throws. The screen then falls back to user.email everywhere.
    var participantGroup by remember { mutableStateOf<ParticipantGroup?>(null) }

    // One colour set for every text field in both dialogs: white text and cursor on the dark
    // dialog background, with a grey border when unfocused.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.White,
        unfocusedTextColor = Color.White,
        cursorColor = Color.White,
        focusedBorderColor = Color.White,
        unfocusedBorderColor = Color.Gray
    )

    // Reruns whenever the user object changes. It overwrites any unsaved text in the edit fields
    // with the user's stored values.
    LaunchedEffect(user) {
        if (user != null) {
            editFullName = user.fullName
            editEmail = user.email

            val existingPhone = user.phoneNumber
            // A stored number that already carries the "+31(0)" prefix is kept exactly as stored.
            // Any other number is reduced to digits and rebuilt into the fixed 15-character form
            // the edit dialog expects. For example, "06-12345678" becomes the digits "0612345678",
            // loses the leading 0 and becomes "+31(0)612345678"; "+31612345678" loses its country
            // code 31 the same way. The selection sits at the end of the text so the cursor starts
            // after the last digit.
            if (existingPhone.startsWith("+31(0)")) {
                editPhone = TextFieldValue(existingPhone, TextRange(existingPhone.length))
            } else {
                val digitsOnly = existingPhone.filter { it.isDigit() }
                val strippedDigits = when {
                    // The order of the branches matters. "+31 0612345678" gives the digits
                    // "310612345678", and the first branch drops "310" and keeps "612345678". The
                    // "31" branch needs more than 9 digits, so a bare nine-digit number that
                    // starts with 31 is kept whole. take(9) caps every branch at nine digits, so
                    // the result is never longer than 15 characters.
                    digitsOnly.startsWith("310") -> digitsOnly.substring(3).take(9)
                    digitsOnly.startsWith("0") -> digitsOnly.substring(1).take(9)
                    digitsOnly.startsWith("31") && digitsOnly.length > 9 -> digitsOnly.substring(2).take(9)
                    else -> digitsOnly.take(9)
                }
                // An empty or digit-free stored number gives just "+31(0)". The dialog treats that
                // as not yet filled in: no warning is shown, but Opslaan stays disabled.
                val newPhone = "+31(0)$strippedDigits"
                editPhone = TextFieldValue(newPhone, TextRange(newPhone.length))
            }

            // Only DEELNEMER accounts are looked up in "inschrijvingen"; other roles keep
            // editEmail as user.email.
            if (user.role == UserRole.DEELNEMER) {
                try {
                    // A username containing "-" is used as the document id unchanged. Otherwise
                    // every "groep" is removed and the year prefix of the registration ids added, so
                    // "groep12" looks up document "2026-12".
                    val groupId = if (user.username.contains("-")) user.username else "2026-" + user.username.replace("groep", "")
                    // Suspends until the document read completes. If user changes meanwhile,
                    // LaunchedEffect cancels this coroutine and starts a new one.
                    val groupDoc = db.collection("inschrijvingen").document(groupId).get()
                    if (groupDoc.exists) {
                        // ServerTimestampBehavior.NONE decodes any server timestamp that is still
                        // pending as null rather than as an estimate.
                        participantGroup = groupDoc.data<ParticipantGroup>(ServerTimestampBehavior.NONE)
                        // A null contactEmail falls back to the account e-mail, so the field is
                        // not blanked by a group without one.
                        editEmail = participantGroup?.contactEmail ?: user.email
                    }
                } catch (e: Exception) {}
            }
        }
    }

    // The outer Box stacks the scrolling content and the home button, so the button floats at the
    // top-left over the header row.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202)))),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, start = 8.dp, end = 16.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 60dp spacer reserves room on the left for the home button drawn over this
                // row, keeping the centred title clear of it.
                Spacer(Modifier.width(60.dp))
                Text(
                    text = "MIJN PROFIEL",
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                )
            }

            if (user != null) {
                // The bottom padding comes after verticalScroll, so it adds 150dp of scrollable
                // space under the last button instead of shrinking the visible area.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 24.dp)
                        .verticalScroll(scrollState)
                        .padding(bottom = 150.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A 100dp circular avatar with a faint BloodRed fill and ring and a fixed
                    // person icon; no user image is loaded.
                    Box(
                        modifier = Modifier
                            .size(100.dp)
                            .clip(CircleShape)
                            .background(BloodRed.copy(alpha = 0.1f))
                            .border(2.dp, BloodRed, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(60.dp), tint = BloodRed)
                    }

                    Spacer(Modifier.height(16.dp))
                    Text(text = user.fullName, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                    // Shows the enum constant's name exactly as declared, for example DEELNEMER.
                    Text(text = user.role.name, color = BloodRed, fontSize = 16.sp)

                    Spacer(Modifier.height(32.dp))

                    ProfileInfoRow(icon = Icons.Default.Badge, label = "Gebruikersnaam", value = user.username)
                    // Follows the same rule as the effect. DEELNEMER users see the group's
                    // contactEmail once it loads, otherwise user.email; other roles always see
                    // user.email. It reads participantGroup and user, not the unsaved editEmail.
                    val displayEmail = if (user.role == UserRole.DEELNEMER) participantGroup?.contactEmail ?: user.email else user.email
                    ProfileInfoRow(icon = Icons.Default.Email, label = "E-mail", value = displayEmail)
                    // Shows user.phoneNumber as stored, not the normalised editPhone; an empty
                    // value appears as "Niet ingevuld".
                    ProfileInfoRow(icon = Icons.Default.Phone, label = "Telefoon", value = user.phoneNumber)

                    Spacer(Modifier.height(40.dp))

                    // Knop wachtwoord aanpassen
                    Button(
                        onClick = { showPasswordDialog = true },
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.DarkGray)
                    ) {
                        Text("WACHTWOORD AANPASSEN", color = Color.Gray)
                    }

                    // The password button comes first and the edit button second; each one only
                    // sets its dialog flag.
                    Spacer(Modifier.height(16.dp))

                    // Knop Gegevens aanpassen (e-mail + mobiel)
                    OutlinedButton(
                        onClick = { showEditDialog = true },
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        shape = RoundedCornerShape(8.dp),
                        border = BorderStroke(1.dp, Color.Gray),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White)
                    ) {
                        Text("GEGEVENS AANPASSEN", color = Color.Gray)
                    }
                }
            }
        }

        // Declared after the Column inside the Box so it draws on top of the header. Its
        // statusBarsPadding matches the Column's, so both clear the status bar.
        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }

    // 1. DIALOOG: E-MAIL EN TELEFOON AANPASSEN
    if (showEditDialog && user != null) {
        // Controleer of het telefoonnummer precies +31(0) plus 9 cijfers is (totaal 15 tekens)
        val isPhoneValid = editPhone.text.length == 15

        // Opslaan is enabled only when no save is running, the name is not blank, the e-mail
        // contains "@" and the phone has exactly nine digits. Dismissing hides the dialog and
        // clears the error but keeps the typed values, so reopening shows them until user changes.
        AlertDialog(
            onDismissRequest = { showEditDialog = false; errorMessage = null },
            title = { Text("MIJN GEGEVENS", color = BloodRed, fontWeight = FontWeight.Bold, fontSize = 20.sp) },
            text = {
                Column {
                    if (errorMessage != null) {
                        Text(errorMessage!!, color = Color.Red, fontSize = 12.sp, modifier = Modifier.padding(bottom = 8.dp))
                    }
                    // The username is shown read-only because it is the id of the users document
                    // that the save writes to.
                    Text("Gebruikersnaam: ${user.username}", color = Color.Gray, fontSize = 12.sp)
                    Spacer(Modifier.height(16.dp))

                    OutlinedTextField(
                        value = editFullName,
                        onValueChange = { editFullName = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Volledige naam") },
                        colors = fieldColors,
                        singleLine = true
                    )

                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = editEmail,
                        onValueChange = { editEmail = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("E-mailadres") },
                        colors = fieldColors,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
                    )

                    Spacer(Modifier.height(8.dp))
                    // Every edit must keep the "+31(0)" prefix and at most nine digits. Typing "6"
                    // after the prefix gives "+31(0)6". Deleting into the prefix, say to "+31(0",
                    // fails startsWith and resets the field to the bare prefix with the cursor
                    // after it. Non-digits typed after the prefix are stripped.
                    OutlinedTextField(
                        value = editPhone,
                        onValueChange = { incoming ->
                            val prefix = "+31(0)"
                            val text = incoming.text
                            if (text.startsWith(prefix)) {
                                val remainder = text.substring(prefix.length)
                                val digitsOnly = remainder.filter { it.isDigit() }
                                // Input that would exceed nine digits is rejected rather than cut
                                // short, so a tenth digit or an over-long paste leaves the
                                // previous value unchanged.
                                if (digitsOnly.length <= 9) {
                                    editPhone = incoming.copy(text = prefix + digitsOnly)
                                }
                            } else {
                                editPhone = TextFieldValue(prefix, TextRange(prefix.length))
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Mobiel gebruikersnummer") },
                        colors = fieldColors,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
                    )

                    // The warning appears only once at least one digit follows the prefix, so the
                    // untouched "+31(0)" field shows no error while Opslaan still stays disabled.
                    if (editPhone.text.length > 6 && !isPhoneValid) {
                        Text("Vul een geldig telefoonnummer in", color = Color.Red, fontSize = 10.sp)
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        isSaving = true
                        errorMessage = null
                        scope.launch {
                            try {
                                // The user document is written first with the new name and phone.
                                // Every other field comes from the user passed in.
                                db.collection("users").document(user.username).set(
                                    user.copy(fullName = editFullName, phoneNumber = editPhone.text)
                                )
                                // For a DEELNEMER whose group loaded, the edited e-mail goes only
                                // to the group's contactEmail field. Otherwise the user document
                                // is written again with the e-mail included.
                                if (user.role == UserRole.DEELNEMER && participantGroup != null) {
                                    db.collection("inschrijvingen").document(participantGroup!!.id)
                                        .update("contactEmail" to editEmail)
                                } else {
                                    // This second set replaces the first write's content with the
                                    // same name and phone plus the edited e-mail.
                                    db.collection("users").document(user.username).set(
                                        user.copy(email = editEmail, fullName = editFullName, phoneNumber = editPhone.text)
                                    )
                                }
                                // The dialog closes only when the writes do not throw. On an
                                // exception it stays open with the entered values and the error.
                                showEditDialog = false
                            } catch (e: Exception) {
                                // The exception message is shown at the top of the dialog; a null
                                // message falls back to a fixed text.
                                errorMessage = e.message ?: "Opslaan mislukt."
                            } finally { isSaving = false }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed),
                    enabled = !isSaving && editFullName.isNotBlank() && editEmail.contains("@") && isPhoneValid
                ) { Text("Opslaan") }
            },
            dismissButton = {
                TextButton(onClick = { showEditDialog = false; errorMessage = null }) { Text("Annuleren", color = Color.Gray) }
            },
            containerColor = Color(0xFF1A1A1A)
        )
    }

    // 2. DIALOOG: WACHTWOORD RESETTEN
    if (showPasswordDialog && user != null) {
        // Hulp-validaties
        val containsWelkom = newPassword.contains("welkom", ignoreCase = true)
        // Compared with the typed current password, not a stored one, and the comparison is
        // case-sensitive.
        val isSameAsOld = newPassword == currentPasswordInput
        val isPasswordValid = !containsWelkom && !isSameAsOld
        // Requires a non-empty new password, so two empty fields do not count as matching.
        val doPasswordsMatch = newPassword == confirmPassword && newPassword.isNotEmpty()

        // Example: with current "abc123", the new "Welkom99" fails on welkom. A new "abcdef" typed
        // twice passes, being 6 characters, free of welkom and different from the current one.
        val canSave = doPasswordsMatch &&
                newPassword.length >= 6 &&
                isPasswordValid &&
                currentPasswordInput.isNotEmpty()

        // Dismissing clears all three password fields and the error, but leaves passVisible as it
        // was.
        AlertDialog(
            onDismissRequest = {
                showPasswordDialog = false
                currentPasswordInput = ""
                newPassword = ""
                confirmPassword = ""
                errorMessage = null
            },
            title = { Text("WACHTWOORD RESETTEN", color = BloodRed, fontWeight = FontWeight.Bold, fontSize = 20.sp) },
            text = {
                Column {
                    if (errorMessage != null) {
                        Text(errorMessage!!, color = Color.Red, fontSize = 12.sp, modifier = Modifier.padding(bottom = 8.dp))
                    }

                    // Eerst huidig wachtwoord invoeren
                    OutlinedTextField(
                        value = currentPasswordInput,
                        onValueChange = { currentPasswordInput = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Huidig wachtwoord") },
                        colors = fieldColors,
                        visualTransformation = if (passVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        trailingIcon = {
                            val image = if (passVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff
                            IconButton(onClick = { passVisible = !passVisible }) { Icon(image, null, tint = Color.Gray) }
                        }
                    )

                    Spacer(Modifier.height(16.dp))
                    HorizontalDivider(color = Color.Gray.copy(alpha = 0.3f))
                    Spacer(Modifier.height(16.dp))

                    // isError matches the message below, so the field is flagged only once
                    // something has been typed.
                    OutlinedTextField(
                        value = newPassword,
                        onValueChange = { newPassword = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Nieuw wachtwoord") },
                        colors = fieldColors,
                        visualTransformation = if (passVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        isError = (isSameAsOld || containsWelkom) && newPassword.isNotEmpty()
                    )

                    // When both rules fail, the welkom message is the one shown, for example when
                    // the new password equals a current password that contains welkom.
                    if ((containsWelkom || isSameAsOld) && newPassword.isNotEmpty()) {
                        Text(
                            text = if (containsWelkom) "Wachtwoord mag niet 'welkom' bevatten." else "Wachtwoord mag niet gelijk zijn aan het huidige.",
                            color = Color.Red, fontSize = 12.sp, modifier = Modifier.padding(start = 4.dp, top = 4.dp)
                        )
                    }

                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = confirmPassword,
                        onValueChange = { confirmPassword = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Bevestig nieuw wachtwoord") },
                        colors = fieldColors,
                        visualTransformation = if (passVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        isError = !doPasswordsMatch && confirmPassword.isNotEmpty()
                    )

                    // The mismatch message appears only after the confirm field has text. Text
                    // here with an empty new password also counts as a mismatch.
                    if (!doPasswordsMatch && confirmPassword.isNotEmpty()) {
                        Text("Wachtwoorden komen niet overeen", color = Color.Red, fontSize = 12.sp)
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (canSave) {
                            // canSave is checked again inside onClick as well as in enabled, so no
                            // coroutine starts unless all rules pass.
                            isUpdatingPassword = true
                            errorMessage = null
                            scope.launch {
                                // The three calls run in order and each suspends until done. If
                                // the sign-in throws, neither Auth nor the users document gets the
                                // new password.
                                try {
                                    // Reauthenticatie Stap 1: Inloggen met oude ingevoerde wachtwoord om sessie te valideren
                                    auth.signInWithEmailAndPassword(user.email, currentPasswordInput)

                                    // Reauthenticatie Stap 2: Sessie is geldig, update het wachtwoord in Firebase Auth
                                    auth.currentUser?.updatePassword(newPassword)
                                    // Het inloggen controleert het wachtwoord in users/{username}
                                    db.collection("users").document(user.username).update("password" to newPassword)

                                    // The fields are cleared only after all calls return. On
                                    // failure they stay filled so the user can try again.
                                    showPasswordDialog = false
                                    currentPasswordInput = ""
                                    newPassword = ""
                                    confirmPassword = ""
                                } catch (e: Exception) {
                                    // Any exception from the three calls is shown here. A null
                                    // message falls back to a text about verifying the current
                                    // password.
                                    errorMessage = e.message ?: "Fout bij verifiëren van huidig wachtwoord."
                                } finally {
                                    // Runs on both success and failure, so the button is enabled
                                    // again either way.
                                    isUpdatingPassword = false
                                }
                            }
                        }
                    },
                    enabled = !isUpdatingPassword && canSave,
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) {
                    // The spinner replaces the label for as long as isUpdatingPassword is true.
                    if (isUpdatingPassword) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                    } else {
                        Text("Opslaan")
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    showPasswordDialog = false
                    currentPasswordInput = ""
                    newPassword = ""
                    confirmPassword = ""
                    errorMessage = null
                }) { Text("Annuleren", color = Color.Gray) }
            },
            containerColor = Color(0xFF1A1A1A)
        )
    }
}

/**
 * A card with a BloodRed icon and a small grey label above the value. The profile body uses it for
 * username, e-mail and phone.
 */
@Composable
fun ProfileInfoRow(icon: ImageVector, label: String, value: String) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.05f))
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = BloodRed, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(16.dp))
            Column {
                Text(label, color = Color.Gray, fontSize = 11.sp)
                // An empty value shows as "Niet ingevuld", so callers can pass empty strings as
                // they are.
                Text(value.ifEmpty { "Niet ingevuld" }, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
