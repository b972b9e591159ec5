/*
 * Shows the registration form: a grid of start times with a route A and a route B slot per row, a
 * details form, and a send button, all gated on the registration status. Choosing a slot goes
 * through onReserveSlot, and the local choice is stored only when that call's callback runs.
 * Sending passes the trimmed details and the chosen slot to onSaveInschrijving. When the caller
 * later supplies a checkout URL, the screen opens it in a browser, asks the caller to clear it,
 * and empties the form. Status text, the progress spinner and any error message show in every
 * status, open or not.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import android.content.Intent
import android.net.Uri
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.RegistrationStatus
import com.example.spokentochtnuis_niebert.data.TimeSlotRow
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

// Een gekozen en vastgelegd plekje: groepsnummer zonder jaar, route A of B en de starttijd.
private data class ChosenSlot(val id: String, val route: String, val time: String)

/**
 * Inschrijven: kies een vrij plekje in het rooster (het wordt voor dit toestel vastgelegd), vul het
 * formulier in en verstuur. Het antwoord is een betaallink, die in de browser wordt geopend en
 * daarna gewist.
 */
@Composable
fun InschrijvenScreen(
    slotRows: List<TimeSlotRow>,
    registrationStatus: RegistrationStatus,
    registrationOpeningDate: String,
    isProcessing: Boolean,
    errorMessage: String?,
    checkoutUrl: String?,
    onClearError: () -> Unit,
    onClearCheckout: () -> Unit,
    onSaveInschrijving: (String, String, String, String, String, String, String, String, String) -> Unit,
    onNavigateHome: () -> Unit,
    onReserveSlot: (String, () -> Unit) -> Unit,
    onReleaseReservation: (String) -> Unit
) {
    /**
     * Needed outside composition too: the checkout effect below uses it to start the browser
     * activity.
     */
    val context = LocalContext.current
    /**
     * Stays null until the callback passed to onReserveSlot is invoked, so the form cannot be sent
     * before a reservation is confirmed. All these fields use remember, not rememberSaveable, so
     * they are lost if the screen leaves composition.
     */
    var chosenSlot by remember { mutableStateOf<ChosenSlot?>(null) }
    var firstName by remember { mutableStateOf("") }
    var lastName by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var woonplaats by remember { mutableStateOf("") }
    var members by remember { mutableStateOf("") }

    // De betaallink gaat naar de browser; daarna wordt hij gewist en begint het formulier opnieuw.
    LaunchedEffect(checkoutUrl) {
        // The effect restarts whenever checkoutUrl changes, including when it goes back to null; a
        // null value exits here without doing anything.
        val url = checkoutUrl ?: return@LaunchedEffect
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        // Once the caller resets the URL to null, a later link changes the key again and reopens
        // the browser, even if it is the same string.
        onClearCheckout()
        // Only the local choice is cleared here; onReleaseReservation is not called, so the
        // reservation is left to the caller.
        chosenSlot = null
        firstName = ""; lastName = ""; phone = ""; email = ""; woonplaats = ""; members = ""
    }

    /**
     * Only OPEN shows the slot grid and the form; any other status leaves just the first item with
     * its status text.
     */
    val isOpen = registrationStatus == RegistrationStatus.OPEN

    /**
     * The nav button is drawn after the Column in this Box, so it floats on top of the content at
     * the top left.
     */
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
                // This spacer and the one after the title are both 60dp, so the title stays
                // centred while leaving room for the overlaid nav button.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "INSCHRIJVEN",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // The 100dp bottom padding lets the send button scroll clear of anything drawn over
            // the bottom of the screen.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                // This item is always shown, whatever the status, so errors and the spinner are
                // visible even while registration is closed.
                item {
                    Text(
                        registrationStatusText(registrationStatus, registrationOpeningDate),
                        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                        color = Color.LightGray,
                        textAlign = TextAlign.Center
                    )
                    // The same flag also disables every slot button and the send button, which
                    // blocks a second request while one is in flight.
                    if (isProcessing) {
                        Box(modifier = Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = BloodRed)
                        }
                    }
                    // OK only calls onClearError; the card goes away once the caller passes null
                    // again.
                    errorMessage?.let {
                        Card(
                            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                            colors = CardDefaults.cardColors(containerColor = BloodRed.copy(alpha = 0.5f))
                        ) {
                            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text(it, modifier = Modifier.weight(1f), color = Color.White)
                                TextButton(onClick = onClearError) { Text("OK", color = Color.White) }
                            }
                        }
                    }
                }
                // The grid and the form share this gate, so a status change away from OPEN hides
                // any half-filled form. The field values are kept while it is hidden.
                if (isOpen) {
                    item {
                        Text("KIES JE STARTTIJD", modifier = Modifier.padding(vertical = 8.dp), color = BloodRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Row(modifier = Modifier.fillMaxWidth()) {
                            // 64dp matches the 56dp time column plus the 8dp row spacing, so the
                            // route headers line up with the slot buttons below.
                            Spacer(modifier = Modifier.width(64.dp))
                            Text("ROUTE A", modifier = Modifier.weight(1f), color = Color.White, textAlign = TextAlign.Center)
                            Text("ROUTE B", modifier = Modifier.weight(1f), color = Color.White, textAlign = TextAlign.Center)
                        }
                    }
                    // Each row gives its time and two ids; a null id draws an empty spacer, which
                    // keeps the row's two columns aligned.
                    items(slotRows) { row ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(row.time, modifier = Modifier.width(56.dp), color = Color.White)
                            // The choice is written only inside the callback, so if the caller
                            // never calls back, the previous choice stays. Choosing another slot
                            // does not release the old one here.
                            SlotButton(
                                id = row.groupAId, isTaken = row.isTakenA, isReserved = row.isReservedA, isMine = row.isMineA,
                                isChosen = chosenSlot?.id == row.groupAId, enabled = !isProcessing,
                                modifier = Modifier.weight(1f)
                            ) { id -> onReserveSlot(id) { chosenSlot = ChosenSlot(id, "A", row.time) } }
                            SlotButton(
                                id = row.groupBId, isTaken = row.isTakenB, isReserved = row.isReservedB, isMine = row.isMineB,
                                isChosen = chosenSlot?.id == row.groupBId, enabled = !isProcessing,
                                modifier = Modifier.weight(1f)
                            ) { id -> onReserveSlot(id) { chosenSlot = ChosenSlot(id, "B", row.time) } }
                        }
                    }
                    item {
                        // Copies the delegated state into a local, so the null checks below
                        // smart-cast, and the label, release button and send handler all see the
                        // same value.
                        val slot = chosenSlot
                        Spacer(modifier = Modifier.height(16.dp))
                        Text("JE GEGEVENS", modifier = Modifier.padding(vertical = 8.dp), color = BloodRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        if (slot == null) {
                            Text("Kies eerst een vrij plekje.", color = Color.Gray)
                        } else {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("Groep ${slot.id} · route ${slot.route} · ${slot.time}", modifier = Modifier.weight(1f), color = Color.White)
                                // Releases the reservation through the caller first, then clears
                                // the choice, which disables the send button again.
                                TextButton(onClick = { onReleaseReservation(slot.id); chosenSlot = null }) {
                                    Text("PLEKJE VRIJGEVEN", color = Color.White)
                                }
                            }
                        }
                        // Each field writes straight into its own state, so typed values survive
                        // recomposition and are cleared only by the checkout effect.
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            FormField("Voornaam", firstName) { firstName = it }
                            FormField("Achternaam", lastName) { lastName = it }
                            FormField("Telefoon", phone, KeyboardType.Phone) { phone = it }
                            FormField("E-mail", email, KeyboardType.Email) { email = it }
                            FormField("Woonplaats", woonplaats) { woonplaats = it }
                            FormField("Deelnemers (namen met komma's)", members) { members = it }
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        // Alleen het plekje is verplicht: het levert de registratie-id.
                        val canSend = slot != null && !isProcessing
                        // The handler checks the slot again although the button is disabled
                        // without one, because slot is nullable inside the lambda.
                        Button(
                            onClick = {
                                if (slot != null) {
                                    // De registratie-id's hebben de vorm "2026-N", zoals het rooster ze telt.
                                    onSaveInschrijving(
                                        firstName.trim(), lastName.trim(), phone.trim(), email.trim(), woonplaats.trim(),
                                        "2026-${slot.id}", slot.route, slot.time, members
                                    )
                                }
                            },
                            enabled = canSend,
                            modifier = Modifier.fillMaxWidth().height(56.dp),
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                        ) {
                            // The payment step itself happens outside this screen; here it ends
                            // when checkoutUrl arrives.
                            Text("INSCHRIJVEN EN BETALEN", color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }

        // Goes home without touching the reservation or the form.
        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = onNavigateHome,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}

// Eén plekje in het rooster: bezet en door een ander vastgelegd zijn niet te kiezen.
@Composable
private fun SlotButton(
    id: String?,
    isTaken: Boolean,
    isReserved: Boolean,
    isMine: Boolean,
    isChosen: Boolean,
    enabled: Boolean,
    modifier: Modifier,
    onClick: (String) -> Unit
) {
    // The spacer takes the caller's weight modifier, so a missing slot still fills its column.
    if (id == null) {
        Spacer(modifier = modifier)
        return
    }
    // Checks run in order: taken beats reserved beats mine. For example, isTaken and isMine both
    // true gives "BEZET" and a disabled button.
    val label = when {
        isTaken -> "BEZET"
        isReserved -> "GERESERVEERD"
        isMine || isChosen -> "JOUW PLEK"
        else -> "VRIJ"
    }
    // Slots marked as mine or chosen stay clickable, so tapping one again calls onReserveSlot with
    // the same id.
    Button(
        onClick = { onClick(id) },
        enabled = enabled && !isTaken && !isReserved,
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isMine || isChosen) Color(0xFF2E7D32) else BloodRed
        )
    ) {
        // The group id comes first and the status label below it, at 13sp and 10sp.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Groep $id", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(label, color = Color.White, fontSize = 10.sp)
        }
    }
}

/**
 * A single-line text field whose value is owned by the caller; keyboardType only changes which
 * keyboard appears, not what text is accepted.
 */
@Composable
private fun FormField(label: String, value: String, keyboardType: KeyboardType = KeyboardType.Text, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedBorderColor = BloodRed
        )
    )
}
