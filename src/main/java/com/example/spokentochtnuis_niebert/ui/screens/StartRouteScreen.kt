/*
 * Resolves one ParticipantGroup, preferring the group argument over the group StateFlow of
 * groupDetailsViewModel, and shows a loading line until either yields a value. Once a group is
 * present, it shows the name, route and start time and one START button that drives the caller's
 * callbacks. Every callback except onBack defaults to doing nothing, so callers wire up only the
 * ones they need.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.GroupDetailsViewModel
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

// Het startpunt van een groep: x is de breedtegraad, y de lengtegraad.
data class StartPoint(val x: Double, val y: Double)

/**
 * Het startscherm van een ingecheckte groep: START begint de route van de groep en legt de positie
 * van de groep vast als startpunt. De groep komt binnen als group of uit groupDetailsViewModel.
 */
@Composable
fun StartRouteScreen(
    onBack: () -> Unit,
    onStartTocht: (String) -> Unit = {},
    onVibrateStart: () -> Unit = {},
    groupDetailsViewModel: GroupDetailsViewModel? = null,
    group: ParticipantGroup? = null,
    onSave: (StartPoint) -> Unit = {}
) {
    // When groupDetailsViewModel is null, the safe calls make modelGroup null and nothing is
    // collected. Otherwise the view model's group StateFlow is collected, so each new value
    // recomposes the screen.
    val modelGroup = groupDetailsViewModel?.group?.collectAsState()?.value
    // An explicit group argument wins: if both sources are supplied, group is shown even though
    // the view model is still being collected.
    val current = group ?: modelGroup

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
                    "DE START",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                item {
                    // With neither source supplied, current stays null, so only this loading line
                    // is ever shown.
                    if (current == null) {
                        Text("Groep wordt geladen...", modifier = Modifier.fillMaxWidth(), color = Color.Gray, textAlign = TextAlign.Center)
                    } else {
                        // A blank name falls back to the id, so a group with name "  " and id
                        // "g12" is titled "Groep g12".
                        Text(current.groupName.ifBlank { "Groep ${current.id}" }, modifier = Modifier.fillMaxWidth(), color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                        // route and startTime appear in their own string forms, without any
                        // formatting.
                        Text("Route ${current.route} · start ${current.startTime}", modifier = Modifier.fillMaxWidth(), color = Color.LightGray, textAlign = TextAlign.Center)
                        // The START button calls onVibrateStart, then onSave with the group's
                        // stored latitude and longitude, then onStartTocht with the id, in that
                        // order. The start point is therefore handed over before the route is
                        // started. The coordinates come from current, not from a new location
                        // reading.
                        Spacer(modifier = Modifier.height(24.dp))
                        // startTour zet de groep op lopen; de aanroeper krijgt daarom het groeps-id.
                        Button(
                            onClick = {
                                onVibrateStart()
                                onSave(StartPoint(current.latitude, current.longitude))
                                onStartTocht(current.id)
                            },
                            modifier = Modifier.fillMaxWidth().height(72.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                        ) {
                            // The label repeats the route value, so route 3 gives "START ROUTE 3".
                            Text("START ROUTE ${current.route}", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }

        // Overlaid at the top-left with the same status-bar inset and 16 dp padding as the
        // header's left spacer.
        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}
