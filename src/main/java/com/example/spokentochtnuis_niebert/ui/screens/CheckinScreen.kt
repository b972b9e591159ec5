/*
 * Shows a check-in page whose state lives in CheckinViewModel. The screen collects its flows,
 * sends typed or scanned codes to processScan and shows the group that was found. A focused field
 * receives each code, and submitScan empties it after every submission so the next scan starts
 * clean. Once a group is shown, INCHECKEN passes the entered count to confirmCheckin and then runs
 * onCheckinConfirmed, while ANNULEREN calls resetScanner instead.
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.CheckinViewModel
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * Inchecken aan de start. De scanner werkt als een toetsenbord: hij typt de groepscode in het
 * tekstveld en sluit af met Enter, waarna processScan de groep zoekt. De gevonden groep wordt met
 * het aantal aanwezige leden ingecheckt.
 */
@Composable
fun CheckinScreen(
    viewModel: CheckinViewModel,
    onBack: () -> Unit,
    onRequestPermissions: () -> Unit = {},
    onCheckinConfirmed: () -> Unit = {}
) {
    // Each collectAsState recomposes the screen when the matching view model flow changes.
    val scannedGroup by viewModel.scannedGroup.collectAsState()
    val checkedInGroups by viewModel.checkedInGroups.collectAsState()
    val isProcessing by viewModel.isProcessing.collectAsState()
    val message by viewModel.message.collectAsState()
    val lastRawScan by viewModel.lastRawScan.collectAsState()

    // Local text of the scan field. The view model only sees it through processScan.
    var scanInput by remember { mutableStateOf("") }
    // The same FocusRequester is attached to the scan field below and used by the effect to focus
    // it.
    val focusRequester = remember { FocusRequester() }

    // Het veld houdt de focus, zodat wat de scanner typt er meteen in komt.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // Shared by the Enter key and the ZOEK GROEP button. The code is trimmed and sent only when
    // something remains; for example, ' A12 ' sends 'A12'. The field is cleared even when nothing
    // was sent.
    val submitScan = {
        val code = scanInput.trim()
        if (code.isNotEmpty()) viewModel.processScan(code)
        scanInput = ""
    }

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
                    "CHECK-IN",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // Het scanveld staat buiten de lijst, zodat het er meteen is om de focus te krijgen.
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                // Counts the collected checkedInGroups list; for example, five groups show
                // Ingecheckt: 5 groepen.
                Text(
                    "Ingecheckt: ${checkedInGroups.size} groepen",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.LightGray,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(12.dp))
                // ImeAction.Done together with onDone routes the Enter key that ends a scan into
                // submitScan.
                OutlinedTextField(
                    value = scanInput,
                    onValueChange = { scanInput = it },
                    modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                    label = { Text("Groepscode") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { submitScan() }),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedBorderColor = BloodRed
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // It goes through the same submitScan as the Enter key, so trimming and
                    // clearing behave identically.
                    Button(
                        onClick = { submitScan() },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                    ) { Text("ZOEK GROEP") }
                    // It only forwards to onRequestPermissions, whose default does nothing.
                    Button(
                        onClick = onRequestPermissions,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.DarkGray)
                    ) { Text("SCANNER KOPPELEN") }
                }
                Spacer(modifier = Modifier.height(12.dp))
            }

            // The message, the warning and the group card share one lazy list below the fixed scan
            // field.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                item {
                    // A null message adds nothing, not even its spacer.
                    message?.let {
                        Text(it, modifier = Modifier.fillMaxWidth(), color = Color.White, textAlign = TextAlign.Center)
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    // processScan laat de vorige groep staan als de code niet klopt.
                    if (lastRawScan.isNotBlank() && scannedGroup?.id != lastRawScan) {
                        // For example, lastRawScan 'B7' with no group shown, or with group 'A3'
                        // shown, gives this warning. The warning disappears once the shown group's
                        // id equals the raw scan.
                        Text("Geen groep gevonden voor code $lastRawScan", modifier = Modifier.fillMaxWidth(), color = Color.Red, textAlign = TextAlign.Center)
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
                // Without a scanned group, the list holds only the message item.
                scannedGroup?.let { group ->
                    item {
                        // Defaults to the number of listed members and resets when a different
                        // group id is shown, so a count typed for one group never carries over to
                        // the next.
                        var countText by remember(group.id) { mutableStateOf(group.memberNames.size.toString()) }
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
                        ) {
                            Column(modifier = Modifier.padding(16.dp)) {
                                Text("Groep ${group.id}", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                                if (group.groupName.isNotBlank()) Text(group.groupName, color = Color.White)
                                Text("Contact: ${group.fullName}", color = Color.LightGray, fontSize = 14.sp)
                                Text("Route ${group.route} · start ${group.startTime}", color = Color.LightGray, fontSize = 14.sp)
                                Text("Leden: ${group.memberNames.joinToString(", ")}", color = Color.LightGray, fontSize = 14.sp)
                                // An already checked-in group can be shown again. Its earlier
                                // actualMemberCount is displayed, while the count field still
                                // starts at memberNames.size.
                                if (group.isCheckedIn) {
                                    Text("Al ingecheckt (${group.actualMemberCount} personen)", color = BloodRed, fontWeight = FontWeight.Bold)
                                }
                                Spacer(modifier = Modifier.height(8.dp))
                                OutlinedTextField(
                                    value = countText,
                                    onValueChange = { countText = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text("Aantal aanwezig") },
                                    singleLine = true,
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                    colors = OutlinedTextFieldDefaults.colors(
                                        focusedTextColor = Color.White,
                                        unfocusedTextColor = Color.White,
                                        focusedBorderColor = BloodRed
                                    )
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    // Leaves clearing to resetScanner in the view model; nothing
                                    // is checked in.
                                    TextButton(onClick = { viewModel.resetScanner() }, modifier = Modifier.weight(1f)) {
                                        Text("ANNULEREN", color = Color.White)
                                    }
                                    // The count falls back to memberNames.size when the text is
                                    // not a whole number. For example, '6' sends 6, while '' or
                                    // 'zes' with four listed members sends 4. onCheckinConfirmed
                                    // runs in the same click, straight after confirmCheckin. The
                                    // button is disabled while isProcessing is true.
                                    Button(
                                        onClick = {
                                            viewModel.confirmCheckin(group.id, countText.trim().toIntOrNull() ?: group.memberNames.size)
                                            onCheckinConfirmed()
                                        },
                                        enabled = !isProcessing,
                                        modifier = Modifier.weight(1f),
                                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2E7D32))
                                    ) { Text("INCHECKEN") }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Drawn over the header's left spacer. A tap only calls onBack.
        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}
