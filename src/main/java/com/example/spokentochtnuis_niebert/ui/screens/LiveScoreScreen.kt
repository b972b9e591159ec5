/*
 * Shows the tour's groups ranked by score, highest first, under a heading. A top item shows
 * whether the tour is finished and holds a button that flips that flag through the caller. The
 * button does not change local state; both its label and the status text follow the isTourFinished
 * value passed back in. Below that, each group gets a card with its rank, name or id, route and
 * score. A separate nav button drawn over the top left calls onBack.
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * De groepen op score, hoogste eerst, met de knop die de tocht afsluit of weer opent.
 */
@Composable
fun LiveScoreScreen(
    groups: List<ParticipantGroup>,
    isTourFinished: Boolean,
    onTourFinishedChange: (Boolean) -> Unit,
    onBack: () -> Unit
) {
    // Recomputed on every recomposition. sortedByDescending is stable, so groups with equal scores
    // keep their input order.
    val sortedGroups = groups.sortedByDescending { it.score }

    // The nav button comes after the Column in this Box, so it is drawn over the header.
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
                // Both 60dp spacers keep the title centred and leave room for the overlaid nav
                // button.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "SCORES",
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
                // A single header item holds the status line, the toggle and the empty-list
                // message, so they scroll with the list.
                item {
                    Text(
                        if (isTourFinished) "De tocht is afgelopen" else "De tocht loopt nog",
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.LightGray,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Zet de vlag om; het scherm volgt de nieuwe waarde zodra die terugkomt.
                    Button(
                        onClick = { onTourFinishedChange(!isTourFinished) },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                    ) {
                        // Names the action the tap will take, the opposite of the current state.
                        Text(if (isTourFinished) "TOCHT HEROPENEN" else "TOCHT AFSLUITEN", color = Color.White)
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // Shown only when there are no groups; the toggle still works then.
                    if (sortedGroups.isEmpty()) {
                        Text("Nog geen groepen.", modifier = Modifier.fillMaxWidth(), color = Color.Gray, textAlign = TextAlign.Center)
                    }
                }
                // Ranks come from list position, so ties get different ranks. For example, scores
                // 50, 30 and 50 show as 1 and 2 for the two 50s in input order, then 3 for the 30.
                itemsIndexed(sortedGroups) { index, group ->
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("${index + 1}.", color = BloodRed, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.width(12.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                // A blank name, including one that is only whitespace, falls back
                                // to the id, so every card has a label.
                                Text(group.groupName.ifBlank { group.id }, color = Color.White, fontWeight = FontWeight.Bold)
                                Text("Route ${group.route}", color = Color.LightGray, fontSize = 12.sp)
                            }
                            // The score is printed as is, with no formatting.
                            Text("${group.score}", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }

        // The only way back from this screen.
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}
