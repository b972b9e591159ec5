/*
 * Renders a login form that collects a username or e-mail and a password, passes them to
 * onLoginClick, and then reacts to the LoginState the caller passes back in. All form values live
 * in remembered Compose state, so they survive recomposition but reset when the screen leaves
 * composition. On Success, a DEELNEMER whose stored password starts with "welkom" is held in a
 * change-password dialog. Every other user has the remembered-username and session choices saved
 * through userPreferences before onLoginSuccess runs. A forgot-password dialog forwards an e-mail
 * address to onResetPassword, and an Error state shows a dialog that calls onResetLoginState.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import kotlinx.coroutines.launch

/**
 * Login itself happens outside this function: onLoginClick starts it and the result comes back as
 * loginState, so this screen only reacts to state changes. The modifier parameter is applied to
 * the inner form Column, not to the outer Box.
 */
@Composable
fun AdminLoginScreen(
    modifier: Modifier = Modifier,
    onLoginClick: (username: String, password: String) -> Unit,
    loginState: LoginState,
    onResetLoginState: () -> Unit,
    onResetPassword: (email: String) -> Unit,
    userPreferences: UserPreferences,
    onBack: () -> Unit,
    onLoginSuccess: (User) -> Unit
) {
    // The scope outlives recompositions and is cancelled when the screen leaves composition, which
    // also cancels a password save that is still running.
    val scope = rememberCoroutineScope()
    // The field is prefilled from the saved autofill name. remember runs this read once, so later
    // changes in preferences do not update the field.
    var emailOrUsername by remember { mutableStateOf(userPreferences.getSavedUsernameForAutofill()) }
    var password by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }
    // The checkbox starts ticked exactly when the prefilled name is non-empty. Its current value
    // is read again when the login result is saved.
    var rememberUsername by remember { mutableStateOf(emailOrUsername.isNotEmpty()) }
    // This flag always starts unticked and is handed to saveUserSession after a successful login
    // or password change.
    var stayLoggedIn by remember { mutableStateOf(false) }
    var showForgotPasswordDialog by remember { mutableStateOf(false) }
    // Holds the e-mail typed in the forgot-password dialog. It is cleared after sending but kept
    // on cancel, so reopening the dialog shows the earlier text.
    var resetEmail by remember { mutableStateOf("") }
    
    // Dialog state voor het verplicht wijzigen van wachtwoord
    var userToChangePassword by remember { mutableStateOf<User?>(null) }
    // These fields belong to the forced change dialog and are not cleared when that dialog closes.
    var newPassword by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    // This flag is true while the save coroutine runs. It disables the save button and swaps its
    // label, so a double tap cannot launch a second save.
    var isChangingPassword by remember { mutableStateOf(false) }
    var newPasswordVisible by remember { mutableStateOf(false) }

    // One colour set is shared by every text field, including those inside the dialogs, so input
    // stays readable against the dark gradient.
    val textFieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.White,
        unfocusedTextColor = Color.White,
        focusedBorderColor = Color.White,
        unfocusedBorderColor = Color.Gray,
        focusedLabelColor = Color.White,
        unfocusedLabelColor = Color.Gray
    )

    // The Box lets the home button sit over the scrolling form in the top-left corner.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The background is applied before the padding, so the gradient also covers the 16dp
        // border around the scrolling content.
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF4A0404))))
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = "INLOGGEN",
                color = BloodRed,
                fontSize = 42.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 32.dp)
            )

            // ImeAction.Next makes the keyboard action move focus to the next field, the password
            // field.
            OutlinedTextField(
                value = emailOrUsername,
                onValueChange = { emailOrUsername = it },
                label = { Text("Gebruikersnaam of e-mail") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                singleLine = true,
                colors = textFieldColors
            )

            // The Done key calls onLoginClick with the same arguments as the Inloggen button.
            // Values are passed exactly as typed, including empty ones.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Wachtwoord") },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                trailingIcon = {
                    IconButton(onClick = { passwordVisible = !passwordVisible }) {
                        // The eye icon reflects the current state: an open eye while the text is
                        // visible. The content description names the action a tap will perform.
                        Icon(
                            imageVector = if (passwordVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                            contentDescription = if (passwordVisible) "Verberg wachtwoord" else "Toon wachtwoord"
                        )
                    }
                },
                visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onLoginClick(emailOrUsername, password) }),
                singleLine = true,
                colors = textFieldColors
            )

            Spacer(modifier = Modifier.height(16.dp))
            // Both checkboxes only change local state. Their values are read when a successful
            // login or password change is saved.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = rememberUsername,
                    onCheckedChange = { rememberUsername = it },
                    colors = CheckboxDefaults.colors(checkedColor = BloodRed)
                )
                Text("Onthoud mij", color = Color.White)
                
                Spacer(modifier = Modifier.width(16.dp))
                
                Checkbox(
                    checked = stayLoggedIn,
                    onCheckedChange = { stayLoggedIn = it },
                    colors = CheckboxDefaults.colors(checkedColor = BloodRed)
                )
                Text("Blijf ingelogd", color = Color.White)
            }

            // The button has no disabled state, so each tap calls onLoginClick again.
            Button(
                onClick = { onLoginClick(emailOrUsername, password) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .height(56.dp),
                colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
            ) {
                Text("Inloggen")
            }

            // This only opens the dialog; no request is made until Verstuur is pressed.
            TextButton(
                onClick = { showForgotPasswordDialog = true },
                modifier = Modifier.padding(top = 16.dp)
            ) {
                Text("Wachtwoord vergeten?")
            }
        }
        
        // statusBarsPadding keeps the button below the system status bar before the extra 16dp is
        // added. onBack is passed through unchanged.
        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = onBack,
            modifier = Modifier
                .statusBarsPadding()
                .padding(16.dp)
                .align(Alignment.TopStart)
        )
    }

    // Tapping outside the dialog or pressing Annuleren closes it without calling onResetPassword.
    if (showForgotPasswordDialog) {
        AlertDialog(
            onDismissRequest = { showForgotPasswordDialog = false },
            title = { Text("Wachtwoord vergeten") },
            text = {
                Column {
                    // Verstuur sends whatever text is in the field, closes the dialog and empties
                    // resetEmail.
                    Text("Vul je e-mailadres in om een herstel-link te ontvangen.")
                    Spacer(modifier = Modifier.height(16.dp))
                    OutlinedTextField(
                        value = resetEmail,
                        onValueChange = { resetEmail = it },
                        label = { Text("E-mailadres") },
                        modifier = Modifier.fillMaxWidth(),
                        colors = textFieldColors
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        onResetPassword(resetEmail)
                        showForgotPasswordDialog = false
                        resetEmail = ""
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) {
                    Text("Verstuur")
                }
            },
            dismissButton = {
                TextButton(onClick = { showForgotPasswordDialog = false }) {
                    Text("Annuleren")
                }
            }
        )
    }

    // Dialog voor het verplicht wijzigen van wachtwoord
    if (userToChangePassword != null) {
        // The !! is covered by the null check just above. The local copy pins this user for the
        // save coroutine.
        val user = userToChangePassword!!
        // A new password is rejected if it contains welkom anywhere, in any letter case, or if it
        // equals the stored password. For example, MyWelkom1 fails on the first rule.
        val isInvalid = newPassword.contains("welkom", ignoreCase = true) || newPassword == user.password
        // Matching requires a non-empty value, so two empty fields never count as matching.
        val passwordsMatch = newPassword == confirmPassword && newPassword.isNotEmpty()
        // Example: abc12 matches its confirmation but has five characters, so canSave stays false.
        // abcdef passes if it also differs from the old password.
        val canSave = passwordsMatch && newPassword.length >= 6 && !isInvalid

        // The dialog is shown whenever userToChangePassword is non-null. In this code that value
        // is set only by the Success branch and cleared only by a completed save.
        AlertDialog(
            onDismissRequest = { /* Kan niet sluiten zonder wachtwoord te wijzigen */ },
            title = { Text("Wachtwoord instellen") },
            text = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text("Dit is de eerste keer dat je inlogt. Kies voor de veiligheid een eigen wachtwoord.")
                    Spacer(modifier = Modifier.height(16.dp))
                    OutlinedTextField(
                        value = newPassword,
                        onValueChange = { newPassword = it },
                        label = { Text("Nieuw wachtwoord") },
                        modifier = Modifier.fillMaxWidth(),
                        trailingIcon = {
                            IconButton(onClick = { newPasswordVisible = !newPasswordVisible }) {
                                Icon(
                                    imageVector = if (newPasswordVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                                    contentDescription = if (newPasswordVisible) "Verberg wachtwoord" else "Toon wachtwoord"
                                )
                            }
                        },
                        visualTransformation = if (newPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        isError = isInvalid && newPassword.isNotEmpty(),
                        colors = textFieldColors
                    )
                    // When both rules fail, the welkom message wins. This happens when the user
                    // retypes an old password such as welkom123, which matches the stored value
                    // and also contains welkom.
                    if (isInvalid && newPassword.isNotEmpty()) {
                        val errorMsg = if (newPassword.contains("welkom", ignoreCase = true)) {
                            "Wachtwoord mag niet 'welkom' bevatten."
                        } else {
                            "Nieuw wachtwoord mag niet gelijk zijn aan het oude."
                        }
                        Text(errorMsg, color = Color.Red, fontSize = 12.sp, modifier = Modifier.padding(start = 4.dp, top = 4.dp))
                    }
                    // The confirm field follows the same visibility toggle as the new-password
                    // field because it has no toggle of its own.
                    OutlinedTextField(
                        value = confirmPassword,
                        onValueChange = { confirmPassword = it },
                        label = { Text("Bevestig wachtwoord") },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        visualTransformation = if (newPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        isError = !passwordsMatch && confirmPassword.isNotEmpty(),
                        colors = textFieldColors
                    )
                    // The mismatch message is withheld until something has been typed in the
                    // confirm field.
                    if (!passwordsMatch && confirmPassword.isNotEmpty()) {
                        Text("Wachtwoorden komen niet overeen", color = Color.Red, fontSize = 12.sp)
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (canSave) {
                            // canSave is checked again here even though the button is already
                            // disabled when it is false.
                            isChangingPassword = true
                            scope.launch {
                                // copy keeps every other property of the user and replaces only
                                // the password.
                                val updatedUser = user.copy(password = newPassword)
                                // Het nieuwe wachtwoord is voortaan het wachtwoord dat het inloggen controleert
                                userPreferences.userRepository.addUser(updatedUser)
                                // These are the same saving steps as the normal login path below,
                                // but they use the updated user, so the saved session carries the
                                // new password.
                                userPreferences.saveRememberedUsername(updatedUser.username, rememberUsername)
                                userPreferences.saveUserSession(updatedUser, stayLoggedIn)
                                // Clearing the user closes the dialog. The busy flag is reset
                                // before control passes to onLoginSuccess.
                                userToChangePassword = null
                                isChangingPassword = false
                                onLoginSuccess(updatedUser)
                            }
                        }
                    },
                    enabled = !isChangingPassword && canSave,
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) {
                    Text(if (isChangingPassword) "Bezig..." else "Opslaan")
                }
            }
        )
    }

    // Binding loginState to a local val lets the branches smart-cast it and read message and user.
    when (val state = loginState) {
        is LoginState.Error -> {
            // Both dismissing and OK call onResetLoginState. The dialog stays visible until the
            // caller moves loginState away from Error.
            AlertDialog(
                onDismissRequest = onResetLoginState,
                title = { Text("Fout") },
                text = { Text(state.message) },
                confirmButton = {
                    TextButton(onClick = onResetLoginState) {
                        Text("OK")
                    }
                }
            )
        }
        is LoginState.Success -> {
            val loggedInUser = state.user
            // Because the effect is keyed on the user, it runs once per distinct logged-in user
            // rather than on every recomposition. loginState is not reset from here.
            LaunchedEffect(loggedInUser) {
                // Check direct bij login succes of de deelnemer het verplichte wijzig-welkom nodig heeft
                if (loggedInUser.role == UserRole.DEELNEMER && loggedInUser.password.startsWith("welkom", ignoreCase = true)) {
                    // Only a DEELNEMER whose password begins with welkom, in any letter case, is
                    // sent to the dialog. Welkom123 triggers it, while mywelkom does not, because
                    // this check uses startsWith rather than contains.
                    userToChangePassword = loggedInUser
                } else {
                    // Every other role, and a DEELNEMER with any other password, has the remember
                    // and session choices saved and is forwarded at once.
                    userPreferences.saveRememberedUsername(loggedInUser.username, rememberUsername)
                    userPreferences.saveUserSession(loggedInUser, stayLoggedIn)
                    onLoginSuccess(loggedInUser)
                }
            }
        }
        is LoginState.Idle -> {}
    }
}
