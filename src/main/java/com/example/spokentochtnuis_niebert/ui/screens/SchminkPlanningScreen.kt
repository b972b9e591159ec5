/*
 * Draws a make-up booking grid: a time column on the left and one column per make-up volunteer,
 * with one cell per time slot. Columns come from the users list. Each cell finds its appointment
 * by matching both the slot string and the volunteer's full name. A cell click either books the
 * logged-in user directly, or in planning mode stores the slot and volunteer and opens a person
 * picker, or stages an existing appointment for a delete confirmation. The screen keeps only this
 * dialog and selection state; appointments change only through onBookAppointment and
 * onCancelAppointment, and the grid shows a change once the caller passes a new list.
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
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
 * The order of timeSlots sets the row order in both the time column and every volunteer column,
 * which keeps the rows lined up. When loggedInUser is null, no cell counts as the user's own, and
 * outside planning mode a click on an empty cell does nothing.
 */
@Composable
fun SchminkPlanningScreen(
    loggedInUser: User?,
    users: List<User>,
    isPlanningMode: Boolean, // of we de planningsweergave tonen
    appointments: List<SchminkAppointment>,
    grimeurs: List<String>,
    timeSlots: List<String>,
    onBookAppointment: (SchminkAppointment) -> Unit,
    onCancelAppointment: (String, String) -> Unit,
    onBack: () -> Unit
) {
    // Users are filtered by role first, then by a case-insensitive text match on their function,
    // so "Schminkteam" or "GRIME" both qualify. distinct() merges users who share a full name into
    // one column, and because cells match on that name, their appointments land in the same
    // column.
    val activeGrimeurs = users.filter { it.role == UserRole.VRIJWILLIGER || it.role == UserRole.BESTUUR }
        .filter { it.functionDescription.contains("schmink", ignoreCase = true) || it.functionDescription.contains("grime", ignoreCase = true) }
        .map { it.fullName }
        .distinct()

    // Vrijwilligers en bestuursleden met "schmink" of "grime" in hun functie vormen de kolommen;
    // is er niemand, dan tonen we één placeholder-kolom.
    val displayGrimeurs = if (activeGrimeurs.isEmpty()) listOf("Geen grimeurs") else activeGrimeurs
    // This state drives only the horizontal scroll of the grid; vertical scrolling uses its own
    // remembered state at the grid Row.
    val scrollState = rememberScrollState()

    // showUserPicker, selectedTimeSlot and selectedGrimeur together form the target of a planner
    // booking. The cell click sets all three before the picker opens, and the picker reads the two
    // strings when a person is chosen.
    var showUserPicker by remember { mutableStateOf(false) }
    var selectedTimeSlot by remember { mutableStateOf("") }
    var selectedGrimeur by remember { mutableStateOf("") }
    // showDeleteConfirm and appointmentToDelete are set together by a cell click. The dialog
    // renders only when the flag is true and the appointment is non-null.
    var showDeleteConfirm by remember { mutableStateOf(false) }
    var appointmentToDelete by remember { mutableStateOf<SchminkAppointment?>(null) }

    // Only users with the SPOOK role can be booked by a planner; if there are none, the picker
    // shows only its title and the cancel button.
    val availableSpoken = users.filter { it.role == UserRole.SPOOK }

    // Children are stacked in order: the gradient background, the image at 30% opacity, the
    // content column, and the nav button last, so the button draws above the grid.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202)))
            )
    ) {
        // The image is decorative, so it has no content description.
        Image(
            painter = painterResource(Res.drawable.scheuren),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.3f
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This fixed 60dp gap keeps the centred title clear of the nav button, which is
                // drawn over the top-left corner of this row.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    text = "SCHMINK PLANNING",
                    fontSize = 28.sp,
                    fontFamily = ScaryFontFamily,
                    color = BloodRed,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center
                )
            }

            Box(modifier = Modifier.fillMaxSize().padding(horizontal = 4.dp)) {
                // The time column and the volunteer columns sit in one Row that scrolls both ways,
                // so time labels scroll sideways with the grid; the title row above is outside the
                // scroll.
                Row(
                    modifier = Modifier.verticalScroll(rememberScrollState()).horizontalScroll(scrollState),
                    verticalAlignment = Alignment.Top
                ) {
                    // TIJD KOLOM
                    Column {
                        // Every header and cell in the grid is 64dp high, in this column and the
                        // volunteer columns alike, which is what keeps the time labels level with
                        // the cells.
                        Box(modifier = Modifier.height(64.dp).width(70.dp), contentAlignment = Alignment.Center) { 
                            Text("TIJD", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold) 
                        }
                        // One label is drawn per slot, in list order, matching the cell loop of
                        // each volunteer column.
                        timeSlots.forEach { time ->
                            Box(modifier = Modifier.height(64.dp).width(70.dp), contentAlignment = Alignment.Center) { 
                                Text(time, color = Color.LightGray, fontSize = 13.sp) 
                            }
                        }
                    }

                    // GRIMEUR KOLOMMEN
                    displayGrimeurs.forEach { grimeurFull ->
                        val firstName = grimeurFull.split(" ").first()
                        // Columns have a fixed width of 135dp, and the header shows only the text
                        // before the first space. For example, "Anna de Vries" shows "Anna", a
                        // name without spaces shows in full, and the placeholder shows "Geen". Two
                        // volunteers with the same first name get identical headers.
                        Column(modifier = Modifier.width(135.dp).padding(horizontal = 3.dp)) {
                            // Koptekst met voornaam
                            Box(
                                modifier = Modifier
                                    .height(64.dp)
                                    .fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = firstName,
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                            }

                            // find returns the first appointment matching both the slot and the
                            // full name, so only one booking is shown per cell.
                            timeSlots.forEach { time ->
                                val apt = appointments.find { it.timeSlot == time && it.grimeurName == grimeurFull }
                                // An appointment counts as the user's own when its personName
                                // equals the logged-in user's full name, so matching is by name
                                // string, not by identity. An empty cell is nobody's.
                                val isMine = apt != null && apt.personName == loggedInUser?.fullName

                                // Interactie: lege cellen en eigen afspraken zijn klikbaar, in planningsmodus alles;
                                // de placeholder-kolom is geen grimeur en dus niet klikbaar
                                val canClick = grimeurFull in activeGrimeurs && (apt == null || isMine || isPlanningMode)
                                
                                // Padding comes before clickable, so the 2dp vertical gap lies
                                // outside the touch area. When canClick is false, the cell neither
                                // reacts nor shows a ripple.
                                val boxModifier = Modifier
                                    .fillMaxWidth()
                                    .height(64.dp)
                                    .padding(vertical = 2.dp)
                                    .clickable(
                                        enabled = canClick,
                                        onClick = {
                                            if (apt == null) {
                                                // Planning mode is checked first, so a planner's
                                                // click on an empty cell always opens the picker and
                                                // never books the planner directly. For a normal
                                                // user, the new appointment carries the slot, the
                                                // volunteer's full name, the user's full name and
                                                // the username, in that order.
                                                if (isPlanningMode) {
                                                    // Planner klikt op lege slot: open personenlijst
                                                    selectedTimeSlot = time
                                                    selectedGrimeur = grimeurFull
                                                    showUserPicker = true
                                                } else if (loggedInUser != null) {
                                                    // Gewone gebruiker klikt op lege slot: boek voor zichzelf
                                                    onBookAppointment(SchminkAppointment(time, grimeurFull, loggedInUser.fullName, loggedInUser.username))
                                                }
                                            } else if (isMine || isPlanningMode) {
                                                // Klik op bezette eigen slot of in planningmodus: afspraak verwijderen
                                                appointmentToDelete = apt
                                                // The clicked appointment is stored so the dialog
                                                // can show its person and later cancel it; nothing
                                                // is removed until the user confirms.
                                                showDeleteConfirm = true
                                            }
                                        }
                                    )

                                // The user's own booking is BloodRed. Other bookings are dark grey
                                // at 0.8 alpha. An empty cell is dark grey at 0.2 alpha with a
                                // faint border, so the three states are easy to tell apart.
                                Card(
                                    modifier = boxModifier,
                                    shape = RoundedCornerShape(6.dp),
                                    colors = CardDefaults.cardColors(
                                        containerColor = if (isMine) BloodRed else Color.DarkGray.copy(alpha = if (apt != null) 0.8f else 0.2f)
                                    ),
                                    border = if (apt == null) BorderStroke(1.dp, Color.Gray.copy(alpha = 0.2f)) else null
                                ) {
                                    Box(
                                        modifier = Modifier.fillMaxSize(),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // A filled cell shows the person's name at 10sp, wrapping
                                        // to at most three lines, beside an optional delete icon.
                                        if (apt != null) {
                                            Row(
                                                modifier = Modifier.padding(4.dp),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Text(
                                                    text = apt.personName,
                                                    color = Color.White,
                                                    fontSize = 10.sp,
                                                    textAlign = TextAlign.Center,
                                                    maxLines = 3,
                                                    modifier = Modifier.weight(1f)
                                                )
                                                // Delete icon if relevant
                                                if (isMine || isPlanningMode) {
                                                    // The icon is only a visual hint; a tap anywhere on
                                                    // the card starts the delete flow.
                                                    Icon(
                                                        imageVector = Icons.Default.Delete,
                                                        contentDescription = null,
                                                        modifier = Modifier.size(14.dp),
                                                        tint = Color.White.copy(alpha = 0.6f)
                                                    )
                                                }
                                            }
                                        } else {
                                            // Plusje voor lege cel
                                            Icon(
                                                imageVector = Icons.Default.Add,
                                                contentDescription = null,
                                                modifier = Modifier.size(14.dp),
                                                tint = Color.Gray.copy(alpha = 0.3f)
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

        // The dashboard button calls onBack and is aligned to the top-left below the status bar,
        // on top of the title row's reserved gap.
        OrangeNavButton(Icons.Default.Dashboard, false, onBack, Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart))
    }

    // The non-null check here is what the !! reads inside the dialog rely on.
    if (showDeleteConfirm && appointmentToDelete != null) {
        // Confirming passes only the slot and the volunteer name, so the caller identifies the
        // appointment by that pair, not by person. Dismissing by tapping outside clears only the
        // flag; the next delete click overwrites the stored appointment before it sets the flag
        // again.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            title = { Text("Afspraak Verwijderen") },
            text = { Text("Weet je zeker dat je de afspraak van '${appointmentToDelete!!.personName}' wilt verwijderen?") },
            confirmButton = {
                Button(
                    onClick = {
                        onCancelAppointment(appointmentToDelete!!.timeSlot, appointmentToDelete!!.grimeurName)
                        showDeleteConfirm = false
                        appointmentToDelete = null
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) { Text("Ja, verwijder") }
            },
            dismissButton = {
                TextButton(onClick = { 
                    showDeleteConfirm = false 
                    appointmentToDelete = null
                }) { Text("Annuleren") }
            }
        )
    }

    // Dialog om gebruikers te kiezen voor de planner
    if (showUserPicker && isPlanningMode) {
        // The picker needs both its flag and planning mode, so it is not drawn outside planning
        // mode even if the flag is still set.
        Dialog(onDismissRequest = { showUserPicker = false }) {
            // The card takes 90% of the dialog width and at most 400dp of height; longer person
            // lists scroll inside it.
            Card(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .heightIn(max = 400.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF3D3D3D)),
                border = BorderStroke(2.dp, BloodRed)
            ) {
                // This scroll state is created inside the dialog, so the list starts at the top
                // each time the picker opens.
                Column(modifier = Modifier.padding(20.dp).verticalScroll(rememberScrollState())) {
                    // The title shows the slot saved when the cell was clicked.
                    Text(
                        "Persoon boeken voor $selectedTimeSlot",
                        fontSize = 26.sp,
                        fontFamily = ScaryFontFamily,
                        color = BloodRed,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(16.dp))
                    // Each person button books into the slot and volunteer saved at click time,
                    // then closes the picker. The list is not filtered against existing
                    // appointments.
                    availableSpoken.forEach { user ->
                        TextButton(
                            onClick = {
                                onBookAppointment(SchminkAppointment(selectedTimeSlot, selectedGrimeur, user.fullName, user.username))
                                showUserPicker = false
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(user.fullName, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Normal)
                        }
                        HorizontalDivider(color = Color.Gray.copy(alpha = 0.2f), thickness = 0.5.dp)
                    }
                    Spacer(Modifier.height(12.dp))
                    // Cancel closes the picker without booking. The saved slot and volunteer stay
                    // as they are until the next empty-cell click replaces them.
                    TextButton(onClick = { showUserPicker = false }, modifier = Modifier.fillMaxWidth()) {
                        Text("Annuleren", color = BloodRed, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
