/*
 * Shows a two-phase test screen: the user first picks route A or B, then steps through that
 * route's question moments one at a time, each drawn by ParticipantPointSim with a progress
 * fraction. The only state is two remembered values, the selected route and the index of the
 * current point. routePoints is rebuilt on every recomposition by filtering the questions on
 * routeId and sorting them by id, so the index always refers to that sorted list. Setting
 * selectedRoute to null returns to route selection, and onBack is reachable only from that
 * selection phase.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

@Composable
fun QuestionTestScreen(
    questions: List<QuestionMoment>,
    onBack: () -> Unit
) {
    // State for selected route and point index
    var selectedRoute by remember { mutableStateOf<String?>(null) }
    // Index into routePoints, not a moment id; it starts at 0 and the arrows move it by one step
    // at a time.
    var currentPointIndex by remember { mutableStateOf(0) }

    // While selectedRoute is null this list holds only moments whose routeId is null, but it is
    // not read in that branch. Sorting by id fixes the order that the arrows and the "n/total"
    // label follow.
    val routePoints = questions.filter { it.routeId == selectedRoute }.sortedBy { it.id }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        if (selectedRoute == null) {
            // PHASE 1: Route Selection
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "KIES ROUTE OM TE TESTEN",
                        color = BloodRed,
                        fontSize = 28.sp,
                        fontFamily = ScaryFontFamily
                    )
                    Spacer(modifier = Modifier.height(48.dp))

                    Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                        // Each route button also resets the index to 0. The close button in phase
                        // 2 does not reset it, so resetting here keeps an index from a longer
                        // route from running past the end of a shorter one.
                        RouteSelectButton("A") { selectedRoute = "A"; currentPointIndex = 0 }
                        RouteSelectButton("B") { selectedRoute = "B"; currentPointIndex = 0 }
                    }

                    Spacer(modifier = Modifier.height(64.dp))
                    // Hands control back to the caller; this is the only place onBack is wired.
                    TextButton(onClick = onBack) {

                    }
                }
            }
        } else {
            // Catches a route with no matching moments before routePoints[currentPointIndex] is
            // read below. The button clears selectedRoute to go back to route selection.
            if (routePoints.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("Geen punten gevonden voor Route $selectedRoute", color = Color.White)
                        Spacer(modifier = Modifier.height(24.dp))
                        Button(
                            onClick = { selectedRoute = null },
                            colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                        ) {

                        }
                    }
                }
            } else {
                // The index stays within 0 until size minus 1, because it starts at 0 on route
                // selection and both arrows check the bounds before changing it.
                val currentPoint = routePoints[currentPointIndex]

                // Calculate progress based on current index relative to total points
                // If it's only 1 point, progress is 1.0. Otherwise, 0.0 to 1.0 range.
                val progress = if (routePoints.size > 1) {
                    // Maps the first point to 0 and the last to 1. For example, with 5 points and
                    // index 2 this gives 2 / 4 = 0.5. The size check avoids dividing by zero when
                    // there is only one point.
                    currentPointIndex.toFloat() / (routePoints.size - 1).toFloat()
                } else {
                    1.0f // If only one point, show the "end" state as a fallback
                }

                // PHASE 2: Point Simulation
                Box(modifier = Modifier.fillMaxSize()) {
                    // Using currentPoint.id as a key forces Compose to completely
                    // destroy and recreate the ParticipantPointSim when the point changes
                    key(currentPoint.id) {
                        ParticipantPointSim(moment = currentPoint, progress = progress)
                    }

                    // Navigation Controls
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .padding(16.dp).padding(bottom = 32.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Goes back one point only while not on the first one. The enabled flag
                        // and the icon tint below use the same condition, so the arrow is greyed
                        // out exactly when it would do nothing.
                        IconButton(
                            onClick = { if (currentPointIndex > 0) currentPointIndex-- },
                            modifier = Modifier.background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp)),
                            enabled = currentPointIndex > 0
                        ) {
                            Icon(Icons.Default.ArrowBackIosNew, null, tint = if (currentPointIndex > 0) Color.White else Color.DarkGray)
                        }

                        Surface(
                            shape = RoundedCornerShape(16.dp),
                            color = Color.Black.copy(alpha = 0.8f)
                        ) {
                            // Only the exact strings "START" and "FINISH" keep their own label;
                            // every other type value, including null, is shown as "VRAAG".
                            val titleType = when(currentPoint.type) {
                                "START" -> "START"
                                "FINISH" -> "FINISH"
                                else -> "VRAAG"
                            }
                            // Shows a 1-based position, so index 2 of 5 points reads "(3/5)".
                            Text(
                                text = "TEST: $titleType (${currentPointIndex + 1}/${routePoints.size})",
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                                color = BloodRed,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        // Moves forward only while not on the last point; as with the back arrow,
                        // enabled and tint use the same bound, size minus 1.
                        IconButton(
                            onClick = { if (currentPointIndex < routePoints.size - 1) currentPointIndex++ },
                            modifier = Modifier.background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp)),
                            enabled = currentPointIndex < routePoints.size - 1
                        ) {
                            Icon(Icons.AutoMirrored.Filled.ArrowForwardIos, null, tint = if (currentPointIndex < routePoints.size - 1) Color.White else Color.DarkGray)
                        }
                    }

                    // Placed at the top end below the status bar. It clears the route, which
                    // switches back to phase 1 but leaves currentPointIndex as it was until a
                    // route button resets it.
                    IconButton(
                        onClick = { selectedRoute = null },
                        modifier = Modifier
                            .statusBarsPadding()
                            .padding(16.dp)
                            .align(Alignment.TopEnd)
                            .background(Color.Black.copy(alpha = 0.5f), CircleShape)

                    ) {

                    }
                }
            }
        }
    }
}

/**
 * Draws a 140 dp square card with a red border, labelled "ROUTE" plus the given label. The whole
 * card is clickable and simply forwards the tap to onClick, so the caller decides what a selection
 * does.
 */
@Composable
fun RouteSelectButton(label: String, onClick: () -> Unit) {
    Card(
        modifier = Modifier.size(140.dp).clickable { onClick() },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.3f)),
        border = BorderStroke(2.dp, BloodRed)
    ) {
        Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
            Text("ROUTE $label", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}
