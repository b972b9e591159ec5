/*
 * Shows an admin map screen where ghost locations and route points (question, start, finish) are
 * placed, moved and deleted over two routes. A single string `mode` decides what a map tap does.
 * In ASSIGN_SPOOK with a chosen group, the tap saves that group's ghost location. In the three ADD
 * modes, it opens a confirm dialog for a new point tied to the nearer route. The add menu, ghost
 * picker and confirm and delete dialogs only change local state; every data change leaves through
 * the onSave and onDelete callbacks, so the shown lists come back from the caller.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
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
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.RoutePoint
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The four lists are only read here. A non-null `selectingGroupId` opens the screen already in
 * ASSIGN_SPOOK for that group, so the first map tap places its ghost without showing the picker
 * dialog.
 */
@Composable
fun RouteManagementMapScreen(
    ghostGroups: List<GhostGroup>,
    questionMoments: List<QuestionMoment>,
    routeAPoints: List<RoutePoint>,
    routeBPoints: List<RoutePoint>,
    selectingGroupId: String? = null, // ID van groep die spook moet verplaatsen
    onSaveGhostLocation: (String, Double, Double) -> Unit,
    onSaveQuestion: (QuestionMoment) -> Unit,
    onDeleteQuestion: (String) -> Unit,
    onBack: () -> Unit
) {
    // `mode` and `selectedGroupId` are seeded from `selectingGroupId` only on first composition,
    // because `remember` has no key; a different `selectingGroupId` passed in later does not reset
    // them.
    var mode by remember { mutableStateOf(if (selectingGroupId != null) "ASSIGN_SPOOK" else "VIEW") }
    var selectedGroupId by remember { mutableStateOf(selectingGroupId) }
    var isSatellite by remember { mutableStateOf(false) }
    var showAddMenu by remember { mutableStateOf(false) }
    // A non-null `pendingPoint` is what shows the confirm dialog; it holds the latitude and
    // longitude of the tapped spot.
    var pendingPoint by remember { mutableStateOf<Pair<Double, Double>?>(null) }
    // `detectedRoute` and `pointType` are set together with `pendingPoint` on a tap and are read
    // only by that dialog.
    var detectedRoute by remember { mutableStateOf("") }
    var pointType by remember { mutableStateOf("QUESTION") }
    // Het punt waarop getikt is, om te verwijderen
    var pointToDelete by remember { mutableStateOf<QuestionMoment?>(null) }

    // Children of the Box are drawn in order, so the map lies at the bottom and the top bar, add
    // menu overlay and dialogs lie above it.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        RouteManagementMap(
            modifier = Modifier.fillMaxSize(),
            ghostGroups = ghostGroups,
            questionMoments = questionMoments,
            routeAPoints = routeAPoints,
            routeBPoints = routeBPoints,
            mode = mode,
            isSatellite = isSatellite,
            onMapClick = { lat, lng ->
                if (mode == "ASSIGN_SPOOK" && selectedGroupId != null) {
                    // The `!!` is needed because a delegated var cannot be smart-cast; the null
                    // check in the condition just above holds it non-null here.
                    onSaveGhostLocation(selectedGroupId!!, lat, lng)
                    // Going back to VIEW and clearing the group right after saving means a second
                    // tap does not move the ghost again.
                    mode = "VIEW"
                    selectedGroupId = null
                } 
                else if (mode == "ADD_QUESTION" || mode == "ADD_START" || mode == "ADD_FINISH") {
                    // The mode is left unchanged until the dialog is confirmed, so cancelling and
                    // tapping again gives a new pending point in the same add mode.
                    pendingPoint = Pair(lat, lng)
                    detectedRoute = findNearestRoute(routeAPoints, routeBPoints, lat, lng)
                    // The type follows the add mode: ADD_START gives START, ADD_FINISH gives
                    // FINISH and ADD_QUESTION gives QUESTION.
                    pointType = when(mode) {
                        "ADD_START" -> "START"
                        "ADD_FINISH" -> "FINISH"
                        else -> "QUESTION"
                    }
                }
            },
            onMoveGhost = { id, lat, lng -> onSaveGhostLocation(id, lat, lng) },
            onMoveQuestion = { onSaveQuestion(it) },
            onQuestionClick = { pointToDelete = it }
        )

        // `statusBarsPadding` keeps the back, layer and add buttons below the system status bar
        // while the map behind still fills the screen.
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                OrangeNavButton(icon = null, isLeft = true, onClick = onBack)
                
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Toggling `isSatellite` is passed straight to the map, and the layer icon
                    // turns BloodRed while satellite view is on.
                    IconButton(onClick = { isSatellite = !isSatellite }, modifier = Modifier.background(Color.Black.copy(alpha = 0.5f), CircleShape)) {
                        Icon(Icons.Default.Layers, null, tint = if (isSatellite) BloodRed else Color.White)
                    }
                    Spacer(Modifier.width(8.dp))
                    IconButton(
                        onClick = { showAddMenu = true }, 
                        modifier = Modifier.background(BloodRed, CircleShape)
                    ) {
                        Icon(Icons.Default.Add, null, tint = Color.White)
                    }
                }
            }
        }

        // Confirming builds the name from the type: QUESTION gives "Nieuwe vraag", while START
        // with `detectedRoute` "A" gives "START Route A". It then saves, clears the pending point
        // and returns to VIEW; cancelling only clears the point.
        if (pendingPoint != null) {
            AlertDialog(
                onDismissRequest = { pendingPoint = null },
                title = { Text("Beheer punt") },
                text = { Text("Dit punt ligt het dichtst bij Route $detectedRoute. Koppelen als $pointType aan deze route?", color = Color.LightGray) },
                confirmButton = {
                    Button(
                        onClick = {
                            val pointName = if (pointType == "QUESTION") "Nieuwe vraag" else "$pointType Route $detectedRoute"
                            onSaveQuestion(QuestionMoment(
                                id = "",
                                routeId = detectedRoute, 
                                type = pointType, 
                                question = pointName, 
                                latitude = pendingPoint!!.first, 
                                longitude = pendingPoint!!.second
                            ))
                            pendingPoint = null
                            mode = "VIEW"
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                    ) { Text("Ja, toevoegen") }
                },
                dismissButton = { TextButton(onClick = { pendingPoint = null }) { Text("Annuleren") } },
                containerColor = Color(0xFF222222)
            )
        }

        // Opened through `onQuestionClick` from the map. The text falls back to the point's type
        // when its question is blank, and confirming passes only the point's id to
        // `onDeleteQuestion`.
        pointToDelete?.let { point ->
            AlertDialog(
                onDismissRequest = { pointToDelete = null },
                title = { Text("Punt verwijderen") },
                text = { Text("${point.question.ifBlank { point.type }} (Route ${point.routeId}) verwijderen?", color = Color.LightGray) },
                confirmButton = {
                    Button(onClick = { onDeleteQuestion(point.id); pointToDelete = null }, colors = ButtonDefaults.buttonColors(containerColor = BloodRed)) { Text("Verwijderen") }
                },
                dismissButton = { TextButton(onClick = { pointToDelete = null }) { Text("Annuleren") } },
                containerColor = Color(0xFF222222)
            )
        }

        if (showAddMenu) {
            // The full-screen clickable Box closes the menu on any tap outside the card, and each
            // item also closes it after setting its mode; the card sits 80dp from the top, below
            // the top bar.
            Box(modifier = Modifier.fillMaxSize().clickable { showAddMenu = false }) {
                Card(
                    modifier = Modifier.align(Alignment.TopEnd).padding(top = 80.dp, end = 16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF222222)),
                    border = BorderStroke(1.dp, Color.DarkGray)
                ) {
                    Column(modifier = Modifier.padding(8.dp)) {
                        // Clearing `selectedGroupId` here makes the ghost picker dialog below
                        // appear, since it shows only in ASSIGN_SPOOK with no group chosen.
                        DropdownMenuItem(
                            text = { Text("Spook koppelen / Plaatsen", color = Color.White) },
                            onClick = { mode = "ASSIGN_SPOOK"; selectedGroupId = null; showAddMenu = false },
                            leadingIcon = { Text("👻") }
                        )
                        HorizontalDivider(color = Color.DarkGray)
                        DropdownMenuItem(
                            text = { Text("Vraagpunt toevoegen", color = Color.White) },
                            onClick = { mode = "ADD_QUESTION"; showAddMenu = false },
                            leadingIcon = { Text("❓") }
                        )
                        DropdownMenuItem(
                            text = { Text("Start koppelen", color = Color.White) },
                            onClick = { mode = "ADD_START"; showAddMenu = false },
                            leadingIcon = { Text("🚀") }
                        )
                        DropdownMenuItem(
                            text = { Text("Finish koppelen", color = Color.White) },
                            onClick = { mode = "ADD_FINISH"; showAddMenu = false },
                            leadingIcon = { Text("🏆") }
                        )
                    }
                }
            }
        }

        // Tapping a group sets `selectedGroupId`, which hides this dialog and leaves the screen
        // waiting for the map tap that saves that ghost's location; dismissing or Annuleren
        // returns to VIEW.
        if (mode == "ASSIGN_SPOOK" && selectedGroupId == null) {
            AlertDialog(
                onDismissRequest = { mode = "VIEW" },
                title = { Text("Kies een Spook om te plaatsen") },
                text = { 
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                        // Each label comes from the route found in the group's `activeGhostId`. An
                        // id containing "rB" shows "De Bellenblazer (Route rB)", while a null id
                        // shows "? (Nog niet geplaatst)".
                        ghostGroups.forEach { group ->
                            ListItem(
                                headlineContent = { 
                                    val activeRoute = ghostRouteFromGhostId(group.activeGhostId)
                                    val hasRoute = activeRoute.isNotBlank()
                                    
                                    // Bepaal status en naam
                                    val name = when {
                                        activeRoute == "rA" -> "De Tunnelvlinder"
                                        activeRoute == "rB" -> "De Bellenblazer"
                                        hasRoute -> "Jij"
                                        else -> "?"
                                    }
                                    
                                    val routeLabel = if (hasRoute) {
                                        if (activeRoute == "rA" || activeRoute == "rB") "Route $activeRoute" else "Standaard Init"
                                    } else "Nog niet geplaatst"

                                    Text(
                                        text = "$name ($routeLabel)", 
                                        style = TextStyle(color = BloodRed, fontWeight = FontWeight.Bold, shadow = Shadow(color = Color.Black, blurRadius = 4f))
                                    ) 
                                },
                                modifier = Modifier.clickable { selectedGroupId = group.id },
                                colors = ListItemDefaults.colors(containerColor = Color.Transparent)
                            )
                        }
                    }
                },
                confirmButton = { TextButton(onClick = { mode = "VIEW" }) { Text("Annuleren") } },
                containerColor = Color(0xFF222222)
            )
        }
    }
}

/**
 * De route van een spook uit zijn id: "rA" of "rB", of leeg als de id geen van beide noemt.
 */
fun ghostRouteFromGhostId(ghostId: String?): String = when {
    ghostId == null -> ""
    // This is a substring match anywhere in the id, and "rA" is tested first, so an id containing
    // both yields "rA".
    ghostId.contains("rA") -> "rA"
    ghostId.contains("rB") -> "rB"
    else -> ""
}

/**
 * Berekent of een punt dichter bij Route A of Route B ligt.
 */
private fun findNearestRoute(routeAPoints: List<RoutePoint>, routeBPoints: List<RoutePoint>, lat: Double, lng: Double): String {
    // An empty route list counts as infinitely far by falling back to `Double.MAX_VALUE`, so the
    // other route wins whenever it has any point.
    val distA = routeAPoints.minOfOrNull { getDistance(lat, lng, it.lat, it.lng) } ?: Double.MAX_VALUE
    val distB = routeBPoints.minOfOrNull { getDistance(lat, lng, it.lat, it.lng) } ?: Double.MAX_VALUE
    // Ties, including both lists being empty, go to B. For example, distA 120 m and distB 80 m
    // gives "B". The label has no "r" prefix, unlike the values from `ghostRouteFromGhostId`.
    return if (distA < distB) "A" else "B"
}

/**
 * Great-circle distance by the haversine formula: degree differences and latitudes are turned into
 * radians, and the central angle is scaled by the Earth's radius.
 */
private fun getDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    // The mean Earth radius in metres, so the result is in metres. For a 0.001 degree latitude
    // step at equal longitude, dLat is about 1.745e-5 rad, a is about 7.6e-11, and the result is
    // about 111 m.
    val r = 6371000.0
    val dLat = (lat2 - lat1) * Math.PI / 180.0
    val dLon = (lon2 - lon1) * Math.PI / 180.0
    val a = sin(dLat / 2).pow(2) + cos(lat1 * Math.PI / 180.0) * cos(lat2 * Math.PI / 180.0) * sin(dLon / 2).pow(2)
    // `atan2(sqrt(a), sqrt(1 - a))` gives half the central angle, which the factor 2 doubles; this
    // form avoids taking asin of a value pushed slightly above 1 by rounding.
    return 2 * r * atan2(sqrt(a), sqrt(1 - a))
}
