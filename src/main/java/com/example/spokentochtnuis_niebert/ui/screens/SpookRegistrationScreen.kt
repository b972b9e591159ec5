/*
 * Holds every sign-up field and outcome flag in a remembered MutableState. On a press, it launches
 * submitSpookRegistration in a coroutine and passes it those holders themselves. The screen then
 * only reacts to them: isSubmitting disables the button and changes its label, showSuccessDialog
 * and showErrorDialog each open an AlertDialog, and errorMessage fills the error text.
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.EmailRepository
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

import kotlinx.coroutines.launch

/**
 * Aanmelden als spook: het formulier gaat via submitSpookRegistration naar pending_spoken, met een
 * bevestigingsmail. Na de bevestiging gaat OK terug naar huis.
 */
@Composable
fun SpookRegistrationScreen(
    onNavigateHome: () -> Unit
) {
    // This scope is tied to the composition, so a submission still running is cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    // remember keeps one EmailRepository for the life of this composition instead of creating a
    // new one on every recomposition.
    val emailRepository = remember { EmailRepository() }
    // submitSpookRegistration leest en zet deze states zelf.
    val firstName = remember { mutableStateOf("") }
    val lastName = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    // Unlike the other fields, the phone number is held as a TextFieldValue, so its cursor and
    // selection are kept along with the text. submitSpookRegistration receives the holder in that
    // form.
    val phoneVal = remember { mutableStateOf(TextFieldValue("")) }
    val motivation = remember { mutableStateOf("") }
    val showSuccessDialog = remember { mutableStateOf(false) }
    // Starts empty and is displayed only as the body of the error dialog below.
    val errorMessage = remember { mutableStateOf("") }
    val showErrorDialog = remember { mutableStateOf(false) }
    // Set to true in the button's onClick before the coroutine launches, which disables the button
    // and switches its label. This screen never sets it back to false itself.
    val isSubmitting = remember { mutableStateOf(false) }

    // One colour set is built per composition and shared by all five fields: white text, plus a
    // BloodRed border while focused.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.White,
        unfocusedTextColor = Color.White,
        focusedBorderColor = BloodRed
    )

    // The Box lets the home button, composed after the Column, float over the top-left corner of
    // the form.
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
                // Equal 60 dp spacers keep the title centred while leaving room on the left for
                // the overlaid home button.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "WORD SPOOK",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // The whole form is one item, so the list only supplies scrolling and the 100 dp
            // bottom padding; the 150 dp motivation field can push the button below the fold.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(value = firstName.value, onValueChange = { firstName.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Voornaam") }, singleLine = true, colors = fieldColors)
                        OutlinedTextField(value = lastName.value, onValueChange = { lastName.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Achternaam") }, singleLine = true, colors = fieldColors)
                        OutlinedTextField(value = email.value, onValueChange = { email.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("E-mail") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email), colors = fieldColors)
                        OutlinedTextField(value = phoneVal.value, onValueChange = { phoneVal.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Telefoon") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), colors = fieldColors)
                        // Motivation is the only field without singleLine, so its text wraps
                        // inside the fixed 150 dp height.
                        OutlinedTextField(value = motivation.value, onValueChange = { motivation.value = it }, modifier = Modifier.fillMaxWidth().height(150.dp), label = { Text("Motivatie") }, colors = fieldColors)
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // Het e-mailadres is de sleutel van de aanmelding, dus zonder adres kan er niets weg.
                    Button(
                        onClick = {
                            isSubmitting.value = true
                            scope.launch {
                                // The holders are passed rather than their current values. The
                                // call runs inside the launched coroutine, so onClick returns as
                                // soon as isSubmitting is set.
                                submitSpookRegistration(
                                    emailRepository, firstName, lastName, email, phoneVal, motivation,
                                    showSuccessDialog, errorMessage, showErrorDialog, isSubmitting
                                )
                            }
                        },
                        enabled = !isSubmitting.value && firstName.value.isNotBlank() && lastName.value.isNotBlank() && email.value.isNotBlank(),
                        modifier = Modifier.fillMaxWidth().height(56.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                    ) {
                        // The label follows isSubmitting. The button is enabled only when no
                        // submission is running and first name, last name and email are all
                        // non-blank. Phone and motivation are optional, and an email of only
                        // spaces keeps the button disabled.
                        Text(if (isSubmitting.value) "BEZIG..." else "AANMELDEN", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = onNavigateHome,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }

    // On OK the flag is cleared before onNavigateHome runs. Dismissing by tapping outside only
    // hides the dialog and stays on this screen.
    if (showSuccessDialog.value) {
        AlertDialog(
            onDismissRequest = { showSuccessDialog.value = false },
            confirmButton = {
                Button(
                    onClick = { showSuccessDialog.value = false; onNavigateHome() },
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) { Text("OK") }
            },
            title = { Text("Bedankt!") },
            text = { Text("Je aanmelding is ontvangen. Je krijgt een bevestiging per e-mail.") }
        )
    }
    // Both ways of closing this dialog just hide it. Nothing in this screen clears the form, so
    // the entered values remain for another attempt.
    if (showErrorDialog.value) {
        AlertDialog(
            onDismissRequest = { showErrorDialog.value = false },
            confirmButton = { TextButton(onClick = { showErrorDialog.value = false }) { Text("OK") } },
            title = { Text("Er ging iets mis") },
            text = { Text(errorMessage.value) }
        )
    }
}
