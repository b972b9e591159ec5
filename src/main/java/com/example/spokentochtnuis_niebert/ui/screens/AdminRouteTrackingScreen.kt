/*
 * Draws an admin live-tracking map in which participant groups, board members, acts and two routes
 * are each a layer the admin can show or hide. The layer flags, the satellite toggle and the open
 * popup are local Compose state, and they are handed down to LiveTrackingMap on every
 * recomposition. When selectingGroupId is non-null, the screen switches into a place-picking mode:
 * the title, the nav-button icon and the map's selection state change, and onLocationConfirmed is
 * passed to the map as its location-selected callback. Tapping a ghost group on the map stores
 * that group, which opens an overlay card listing the group's members with call and WhatsApp
 * buttons.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.ActInfo
import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.LiveLocation
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.RoutePoint
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * The lists are read as the caller passes them, and the screen keeps no copy of its own.
 * boardLocations defaults to an empty list, so the board layer has nothing to show unless the
 * caller supplies locations.
 */
@Composable
fun AdminRouteTrackingScreen(
    groups: List<ParticipantGroup>,
    acts: List<ActInfo>,
    ghostGroups: List<GhostGroup>,
    boardLocations: List<LiveLocation> = emptyList(),
    users: List<User>,
    routeAPoints: List<RoutePoint>,
    routeBPoints: List<RoutePoint>,
    selectingGroupId: String? = null,
    onLocationConfirmed: (String, Double, Double) -> Unit,
    onCallClick: (String) -> Unit,
    onWhatsAppClick: (String) -> Unit,
    onBack: () -> Unit
) {
    // All five layer flags start as true, so every layer is visible the first time the screen
    // appears. They live in remember rather than rememberSaveable, so they reset when the screen
    // leaves composition or the configuration changes.
    var showParticipants by remember { mutableStateOf(true) }
    var showBoard by remember { mutableStateOf(true) }
    var showActs by remember { mutableStateOf(true) }
    var showRouteA by remember { mutableStateOf(true) }
    var showRouteB by remember { mutableStateOf(true) }
    // The map starts in its non-satellite style and only changes when the layers button flips this
    // flag.
    var isSatellite by remember { mutableStateOf(false) }
    var filterMenuExpanded by remember { mutableStateOf(false) }
    // Null means no popup is shown. A non-null value both shows the overlay and supplies the group
    // it describes.
    var selectedGroupForPopup by remember { mutableStateOf<GhostGroup?>(null) }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 60 dp gap reserves room on the left for the OrangeNavButton, which is drawn
                // over this row at TopStart, so the centred title stays clear of it.
                Spacer(Modifier.width(60.dp))
                // The header reads "KIES PLEK" while a group's place is being chosen and "LIVE
                // GPS" otherwise. weight(1f) gives the title all the width left between the spacer
                // and the icon buttons.
                Text(
                    text = if (selectingGroupId != null) "KIES PLEK" else "LIVE GPS", 
                    modifier = Modifier.weight(1f), 
                    color = BloodRed, 
                    fontSize = 42.sp, 
                    fontFamily = ScaryFontFamily, 
                    textAlign = TextAlign.Center
                )
                Row(verticalAlignment = Alignment.Top) {
                    IconButton(onClick = { isSatellite = !isSatellite }) {
                        // A red tint marks satellite mode as on, and white marks it as off.
                        Icon(Icons.Default.Layers, null, tint = if (isSatellite) BloodRed else Color.White)
                    }
                    Box {
                        IconButton(onClick = { filterMenuExpanded = true }) { Icon(Icons.Default.MoreVert, null, tint = Color.White) }
                        // No item click resets filterMenuExpanded, so the menu stays open while
                        // several layers are toggled. Only a dismiss request closes it.
                        DropdownMenu(expanded = filterMenuExpanded, onDismissRequest = { filterMenuExpanded = false }, modifier = Modifier.background(Color.DarkGray)) {
                            // Each item flips one flag, and a leading check mark shows that the
                            // layer is currently on.
                            DropdownMenuItem(text = { Text(if (showParticipants) "✓ Deelnemers" else "Deelnemers", color = Color.White) }, onClick = { showParticipants = !showParticipants })
                            DropdownMenuItem(text = { Text(if (showBoard) "✓ Bestuur" else "Bestuur", color = Color.White) }, onClick = { showBoard = !showBoard })
                            DropdownMenuItem(text = { Text(if (showActs) "✓ Acts" else "Acts", color = Color.White) }, onClick = { showActs = !showActs })
                            // The divider sets the two route layers apart from the three point
                            // layers above it.
                            HorizontalDivider(color = Color.Gray)
                            DropdownMenuItem(text = { Text(if (showRouteA) "✓ Route A" else "Route A", color = Color.White) }, onClick = { showRouteA = !showRouteA })
                            DropdownMenuItem(text = { Text(if (showRouteB) "✓ Route B" else "Route B", color = Color.White) }, onClick = { showRouteB = !showRouteB })
                        }
                    }
                }
            }
            Box(modifier = Modifier.fillMaxSize().padding(bottom = 16.dp)) {
                // Every layer flag and the selection id go to the map unchanged, and what gets
                // drawn is left to the map. A ghost-group click only stores the group, which is
                // enough to trigger the popup below.
                LiveTrackingMap(
                    modifier = Modifier.fillMaxSize(),
                    groups = groups,
                    acts = acts,
                    ghostGroups = ghostGroups,
                    boardLocations = boardLocations,
                    routeAPoints = routeAPoints,
                    routeBPoints = routeBPoints,
                    showParticipants = showParticipants,
                    showBoard = showBoard,
                    showActs = showActs,
                    showRouteA = showRouteA,
                    showRouteB = showRouteB,
                    isSatellite = isSatellite,
                    selectingGroupId = selectingGroupId,
                    onLocationSelected = onLocationConfirmed,
                    onGhostGroupClick = { group -> selectedGroupForPopup = group }
                )
            }
        }
        // The button is declared after the Column inside the Box, so it is drawn on top of the
        // header. It shows a back arrow in selection mode and a dashboard icon otherwise, and both
        // cases call onBack.
        OrangeNavButton(
            if (selectingGroupId != null) Icons.AutoMirrored.Filled.ArrowBack else Icons.Default.Dashboard, 
            selectingGroupId != null, 
            onBack, 
            Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
        
        // Custom Popup for Group Info
        AnimatedVisibility(
            visible = selectedGroupForPopup != null,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The popup state is a delegated var, so let is needed to get a non-null local. If the
            // state is null, this block composes nothing.
            selectedGroupForPopup?.let { group ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.6f))
                        .clickable { selectedGroupForPopup = null },
                    contentAlignment = Alignment.Center
                ) {
                    // The card takes 85 percent of the width and sits centred on a dimmed
                    // backdrop. Tapping the backdrop clears the popup state.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth(0.85f)
                            .padding(16.dp)
                            .clickable(enabled = false, onClick = {}),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFF3D3D3D)),
                        border = BorderStroke(2.dp, BloodRed)
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text(text = group.name, color = Color.White, fontSize = 20.sp)
                            // The group's members, each to call or to message on WhatsApp
                            users.filter { it.username in group.memberUsernames }.forEach { member ->
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The rows come from filtering users by membership. A username
                                    // in the group with no matching user is skipped, and duplicate
                                    // users would each get their own row. The name takes up the
                                    // spare width, which keeps both buttons at the right edge.
                                    Text(member.fullName, color = Color.LightGray, modifier = Modifier.weight(1f))
                                    // The call and WhatsApp buttons both pass the member's raw
                                    // phoneNumber, and whatever dialling or messaging happens is
                                    // up to the caller's callbacks.
                                    IconButton(onClick = { onCallClick(member.phoneNumber) }) { Icon(Icons.Default.Call, "Bellen", tint = Color.White) }
                                    IconButton(onClick = { onWhatsAppClick(member.phoneNumber) }) { Icon(Icons.Default.Chat, "WhatsApp", tint = Color.White) }
                                }
                            }
                            // The close button clears the same state the backdrop tap does, so
                            // both paths hide the overlay in the same way.
                            TextButton(
                                onClick = { selectedGroupForPopup = null },
                                modifier = Modifier.align(Alignment.End)
                            ) {
                                Text("SLUITEN", color = BloodRed)
                            }
                        }
                    }
                }
            }
        }
    }
}
