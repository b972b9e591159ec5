/*
 * Draws a makeup schedule as a grid, with one time column and one column for each matching artist,
 * where each cell shows the appointment booked for that slot and artist. Users are reduced to a
 * list of distinct full names. Appointments are matched to cells by exact time slot and exact
 * artist full name. Tapping a cell booked by the logged-in user stores it in
 * `selectedAppointment`, which opens an edit dialog. Saving hands a copy with the new description
 * to `onSaveDetails` and clears the selection.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.example.spokentochtnuis_niebert.data.SchminkAppointment
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

import org.jetbrains.compose.resources.painterResource

import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.scheuren

/**
 * `timeSlots` sets both the row order and the row count. An appointment whose slot string is not
 * in it, or whose artist name is not in the filtered list, never appears in the grid.
 */
@Composable
fun SchminkOverviewScreen(
    loggedInUser: User?,
    users: List<User>,
    appointments: List<SchminkAppointment>,
    timeSlots: List<String>,
    onSaveDetails: (SchminkAppointment) -> Unit,
    onBack: () -> Unit
) {
    // Only the horizontal scroll state is held in a named value. The vertical state is remembered
    // inline where the scroll modifiers are applied.
    val horizontalScrollState = rememberScrollState()

    // Holds the selected appointment. While it is null the dialog is closed, and any non-null
    // value opens it.
    var selectedAppointment by remember { mutableStateOf<SchminkAppointment?>(null) }

    // FILTER LOGICA: We halen de namen op van mensen die 'schmink'
    // of 'grime' in hun functiebeschrijving hebben staan.
    val actieveGrimeurs = users
        .filter {
            (it.role == UserRole.VRIJWILLIGER || it.role == UserRole.BESTUUR) &&
                    (it.functionDescription.contains("schmink", ignoreCase = true) ||
                            it.functionDescription.contains("grime", ignoreCase = true))
        }
        .map { it.fullName }
        .distinct()

    // With no matching artists the grid still shows one column headed by this placeholder text.
    // Its cells are looked up with that text as `grimeurName`.
    val displayGrimeurs = if (actieveGrimeurs.isEmpty()) listOf("Geen grimeurs") else actieveGrimeurs

    // Children stack in declaration order: gradient background, the image at 30% alpha, the
    // schedule column, and then the nav button drawn on top.
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))) {
        Image(
            painter = painterResource(Res.drawable.scheuren),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.3f
        )

        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leaves room for the nav button, which is aligned to the top start of the outer
                // Box and overlaps this header row.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    text = "SCHMINK ROOSTER",
                    color = BloodRed,
                    fontSize = 28.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                )
            }

            Box(modifier = Modifier.fillMaxSize().padding(horizontal = 4.dp)) {
                // One Row carries both scroll modifiers, so the time column moves together with
                // the artist columns. The title row above it stays fixed.
                Row(modifier = Modifier.verticalScroll(rememberScrollState()).horizontalScroll(horizontalScrollState)) {

                    // --- KOLOM 1: TIJD ---
                    Column {
                        // Header and slot boxes use the same 64dp height as the artist cells, so
                        // each time label lines up with its row in every column.
                        Box(modifier = Modifier.height(64.dp).width(70.dp), contentAlignment = Alignment.Center) {
                            Text("TIJD", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                        timeSlots.forEach { time ->
                            Box(modifier = Modifier.height(64.dp).width(70.dp), contentAlignment = Alignment.Center) {
                                Text(time, color = Color.LightGray, fontSize = 13.sp)
                            }
                        }
                    }

                    // --- KOLOMMEN 2 T/M X: DE GEFILTERDE GRIMEURS ---
                    displayGrimeurs.forEach { grimeurFull ->
                        val voornaam = grimeurFull.split(" ").first()

                        Column(modifier = Modifier.width(135.dp).padding(horizontal = 3.dp)) {
                            Box(
                                modifier = Modifier.height(64.dp).fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                // Only the text before the first space is shown. For example,
                                // "Anna de Vries" becomes "Anna". Matching still uses the full
                                // name.
                                Text(
                                    text = voornaam,
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 15.sp,
                                    textAlign = TextAlign.Center
                                )
                            }

                            // `find` returns the first appointment for this slot and artist, so a
                            // second booking for the same pair is not shown.
                            timeSlots.forEach { time ->
                                val existing = appointments.find { it.timeSlot == time && it.grimeurName == grimeurFull }
                                // Ownership is decided by equal full-name strings between the
                                // booking and the logged-in user. With no user the right side is
                                // null.
                                val isMine = existing != null && existing.personName == loggedInUser?.fullName
                                // `isMine` already implies `existing != null`, so a cell is
                                // clickable exactly when it is the user's own booking. Other
                                // people's bookings and empty cells ignore taps.
                                val isClickable = existing != null && isMine

                                Card(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(64.dp)
                                        .padding(vertical = 2.dp)
                                        .clickable(enabled = isClickable) { selectedAppointment = existing },
                                    shape = RoundedCornerShape(6.dp),
                                    colors = CardDefaults.cardColors(
                                        containerColor = when {
                                            // Branch order matters because own bookings are also
                                            // non-null. Red marks own bookings, 80% gray marks
                                            // others' bookings, and 10% gray plus a faint border
                                            // marks free slots.
                                            isMine -> BloodRed
                                            existing != null -> Color.DarkGray.copy(alpha = 0.8f)
                                            else -> Color.DarkGray.copy(alpha = 0.1f)
                                        }
                                    ),
                                    border = if (existing == null) BorderStroke(1.dp, Color.Gray.copy(alpha = 0.2f)) else null
                                ) {
                                    Box(
                                        modifier = Modifier.fillMaxSize(),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Only booked cells show the booker's name, at 10sp and
                                        // cut off after three lines to fit the 64dp cell.
                                        if (existing != null) {
                                            Text(
                                                text = existing.personName,
                                                color = Color.White,
                                                fontSize = 10.sp,
                                                textAlign = TextAlign.Center,
                                                modifier = Modifier.padding(4.dp),
                                                maxLines = 3
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Declared after the Column so it draws above the header. It calls `onBack` directly.
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }

    // Placed outside the Box so the dialog opens over the whole screen whenever a selection
    // exists.
    if (selectedAppointment != null) {
        // The null check above means `!!` finds a value here. Because this `remember` sits inside
        // the `if`, it leaves composition when the dialog closes. Reopening then reads the
        // description again instead of keeping old edits.
        var ideeTekst by remember { mutableStateOf(selectedAppointment!!.description) }
        // Dismissing by tapping outside or pressing back clears the selection without calling
        // `onSaveDetails`, so typed changes are dropped.
        Dialog(onDismissRequest = { selectedAppointment = null }) {
            Card(
                modifier = Modifier.fillMaxWidth(0.9f).padding(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF3D3D3D)),
                shape = RoundedCornerShape(16.dp),
                border = BorderStroke(2.dp, BloodRed)
            ) {
                // Card content lays out like a Column, so the text field and the button stack
                // vertically.
                OutlinedTextField(
                    value = ideeTekst,
                    onValueChange = { ideeTekst = it },
                    modifier = Modifier.fillMaxWidth().padding(16.dp)
                )
                // Saves a copy that differs only in `description`, then clears the selection to
                // close the dialog. This screen does not change `appointments` itself.
                Button(
                    onClick = {
                        selectedAppointment?.let { onSaveDetails(it.copy(description = ideeTekst)) }
                        selectedAppointment = null
                    },
                    modifier = Modifier.padding(16.dp)
                ) {
                    Text("Opslaan")
                }
            }
        }
    }
}
