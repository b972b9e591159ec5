/*
 * Renders one route's starter screen: a header with the route type, a short-lived message banner,
 * and a scrollable list of participant groups with their start times and status. Data flows one
 * way: StarterScreen collects StarterViewModel's flows, and each user action goes back through a
 * viewModel call (clearMessage, notifyGroupLeaderOfStart). The only local state is the route-code
 * dialog flag. StarterListItem receives one group, its start time and a notify callback, and picks
 * the row's badge or start button from the group's fields.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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

import com.example.spokentochtnuis_niebert.StarterViewModel
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

import kotlinx.coroutines.delay

@Composable
fun StarterScreen(
    viewModel: StarterViewModel,
    onBack: () -> Unit
) {
    // collectAsState recomposes the screen on every emission: groups drives the list, starterType
    // both titles, and message the banner.
    val groups by viewModel.participantGroups.collectAsState()
    val starterType by viewModel.starterType.collectAsState()
    val message by viewModel.message.collectAsState()
    // remember keeps the flag across recompositions; only the key icon sets it true, and
    // dismissing or confirming the dialog sets it false.
    var showRouteCodeDialog by remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF021A02))))) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // The home button is drawn over this row at the top start, so this 60dp spacer
                // keeps the centred title clear of it.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "ROUTE $starterType",
                    fontSize = 42.sp,
                    color = Color.White,
                    fontFamily = ScaryFontFamily,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center
                )
                Icon(
                    imageVector = Icons.Default.VpnKey,
                    contentDescription = "Startcode",
                    tint = Color(0xFF9C27B0),
                    modifier = Modifier.size(32.dp).clickable { showRouteCodeDialog = true }
                )
            }

            // The banner exists only while message is non-null.
            message?.let {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF1B5E20))
                ) {
                    Text(it, color = Color.White, modifier = Modifier.padding(12.dp), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                }
                // Keyed on the message text, so a different message cancels and restarts the
                // 3-second timer; once cleared, the banner leaves composition and the effect is
                // cancelled with it.
                LaunchedEffect(it) { delay(3000); viewModel.clearMessage() }
            }

            // The 100dp bottom padding lets the last row scroll up past the screen's bottom edge.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 100.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Rows carry no keys, so Compose tracks them by position; getStartTimeForGroup
                // runs again each time a row recomposes.
                itemsIndexed(groups) { _, group ->
                    val startTime = viewModel.getStartTimeForGroup(group.id)
                    // The lambda captures this row's group, so each button notifies the leader of
                    // its own group.
                    StarterListItem(group, startTime, onNotify = { viewModel.notifyGroupLeaderOfStart(group) })
                }
            }
        }

        // Declared after the Column inside the Box, so it draws on top of the header row.
        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )

        // routeCode is read directly from the viewModel rather than from a flow, so the dialog
        // shows its value at the time of composition.
        if (showRouteCodeDialog) {
            AlertDialog(
                onDismissRequest = { showRouteCodeDialog = false },
                confirmButton = {
                    Button(
                        onClick = { showRouteCodeDialog = false },
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Green)
                    ) { Text("CONFIRMED", color = Color.Black, fontWeight = FontWeight.Bold) }
                },
                title = { Text("STARTCODE ROUTE $starterType", textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth()) },
                text = {
                    Text(
                        text = viewModel.routeCode,
                        fontSize = 48.sp,
                        textAlign = TextAlign.Center,
                        color = Color.White,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 12.sp,
                        modifier = Modifier.fillMaxWidth()
                    )
                },
                containerColor = Color(0xFF1A1A1A)
            )
        }
    }
}

@Composable
fun StarterListItem(group: ParticipantGroup, startTime: String, onNotify: () -> Unit) {
    // The groupName value NIET_INGESCHREVEN marks a group that has not registered.
    val isRegistered = group.groupName != "NIET_INGESCHREVEN"
    // substringAfter takes the text after the first dash, e.g. "A-12" gives "12"; an id without a
    // dash is returned whole.
    val cleanId = group.id.substringAfter("-")
    // A custom name is appended only when it differs from the default "Groep <full id>"; for
    // example, id "A-12" named "Groep A-12" shows "12", while the name "Wolves" shows "12 -
    // Wolves".
    val displayName = if (!isRegistered || group.groupName == "Groep ${group.id}") cleanId else "$cleanId - ${group.groupName}"

    // Checked-in groups get a 2dp green border and a brighter fill; all others get a 1dp gray
    // border.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(BorderStroke(if (group.isCheckedIn) 2.dp else 1.dp, if (group.isCheckedIn) Color.Green else Color.Gray), RoundedCornerShape(12.dp)),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = if (group.isCheckedIn) Color.White.copy(alpha = 0.1f) else Color.White.copy(alpha = 0.02f))
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = displayName,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
                Text(text = "Starttijd: $startTime", fontSize = 14.sp, color = Color.White, fontWeight = FontWeight.Medium)
            }

            when {
                // Branches are tried in order and the first match wins, so a group that is
                // unregistered, finished or walking never shows the start button, even when
                // checked in.
                !isRegistered -> {
                    Text("NIET INGESCHREVEN", color = Color(0xFFFF5252), fontWeight = FontWeight.Bold, fontSize = 10.sp)
                }
                // Two or more completed routes count as finished, whatever the other flags say.
                group.completedRoutes.size >= 2 -> {
                    Text("AFGEROND", color = Color.Green, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                }
                group.isWalking -> {
                    Text("ONDERWEG", color = Color(0xFFFF9800), fontWeight = FontWeight.Bold, fontSize = 12.sp)
                }
                group.isCheckedIn -> {
                    // The start button appears only for a registered, checked-in group that is not
                    // walking and has fewer than two completed routes.
                    Button(
                        onClick = onNotify,
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE65100)),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
                    ) {
                        Text("NU STARTEN!", color = Color.White, fontWeight = FontWeight.ExtraBold, fontSize = 12.sp)
                    }
                }
                else -> {
                    // Shown for a registered group that is not finished, not walking and not yet
                    // checked in.
                    Text("NOG NIET BINNEN", color = Color(0xFF2196F3), fontWeight = FontWeight.Bold, fontSize = 10.sp)
                }
            }
        }
    }
}
