/*
 * Shows the results screen for the tour: the participant groups ranked by score, from highest to
 * lowest. The groups appear only once isTourFinished is true, and until then a lock notice is
 * shown instead. UitslagenScreen sorts the groups and picks one of three states: locked, empty or
 * list. In the list, FotoBearrerIntroCard comes first, followed by one ScoreEntryCard per group
 * with its 1-based rank. The screen keeps no state of its own and is driven entirely by its
 * parameters, and onBack is its only way out.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily
import org.jetbrains.compose.resources.painterResource
import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.scheuren

/**
 * Stateless entry point: callers pass the full group list and the finished flag. Sorting and
 * ranking happen here, so the card composables below receive ready-made ranks.
 */
@Composable
fun UitslagenScreen(
    groups: List<ParticipantGroup>,
    isTourFinished: Boolean,
    onBack: () -> Unit
) {
    // sortedByDescending is stable, so groups with equal scores keep their input order and get
    // separate consecutive ranks. For example, input scores 10, 30, 30 give rank 1 to the first
    // 30, rank 2 to the second 30 and rank 3 to the 10. The sort is not remembered, so it runs
    // again on every recomposition.
    val sortedGroups = groups.sortedByDescending { it.score }

    // The Box stacks its children in declaration order: gradient background, then the image, then
    // the content column, and last the navigation button, which is therefore drawn on top.
    Box(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))) {
        // Decorative backdrop at 30% opacity, cropped to fill the whole screen; the null
        // contentDescription keeps it out of accessibility readers.
        Image(
            painter = painterResource(Res.drawable.scheuren),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.3f
        )

        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The navigation button is overlaid separately at TopStart, so this spacer is what
                // keeps the title from sliding under it. The title is centered within the
                // remaining width, which puts it slightly right of the screen's true center.
                Spacer(modifier = Modifier.width(60.dp)) // ruimte voor Back-knop

                Text(
                    text = "UITSLAGEN",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
            }

            // Scores stay hidden while this flag is false, no matter what the groups list
            // contains.
            if (!isTourFinished) {
                // The extra 100dp of bottom padding shrinks the centering area, so the lock
                // message sits above the vertical middle of the screen.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(32.dp)
                        .padding(bottom = 100.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            imageVector = Icons.Default.Lock,
                            contentDescription = null,
                            modifier = Modifier.size(80.dp),
                            tint = BloodRed
                        )
                        Spacer(modifier = Modifier.height(24.dp))
                        Text(
                            text = "DE UITSLAGEN WORDEN HIER GEPLAATST NA AFLOOP VAN DE TOCHT",
                            color = Color.White,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = ScaryFontFamily,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Text(
                            text = "Nog even geduld, vanaf 8 november staan ze online!",
                            color = Color.LightGray,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            } else {
                // The empty case is checked only after the tour is finished; before that, the lock
                // notice takes priority.
                if (sortedGroups.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Geen uitslagen beschikbaar.", color = Color.Gray)
                    }
                } else {
                    // The 120dp bottom content padding lets the last card scroll up past the
                    // bottom edge instead of stopping flush against it.
                    LazyColumn(
                        modifier = Modifier.padding(16.dp),
                        contentPadding = PaddingValues(bottom = 120.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The intro card is its own lazy item, so it scrolls away with the list.
                        // itemsIndexed counts only the groups from 0, which is why rank is index +
                        // 1 and the intro card does not shift the numbering.
                        item { FotoBearrerIntroCard() }
                        itemsIndexed(sortedGroups) { index, group ->
                            ScoreEntryCard(rank = index + 1, group = group)
                        }
                    }
                }
            }
        }

        // Enige Navigatieknop
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onBack,
            modifier = Modifier
                .statusBarsPadding()
                .padding(16.dp)
                .align(Alignment.TopStart)
        )
    }
}

// === Score entry card ===
@Composable
fun ScoreEntryCard(rank: Int, group: ParticipantGroup) {
    // The caller supplies the rank and nothing here checks it. Any rank of 3 or lower, including 0
    // or negatives, gets the yellow border and yellow rank text; higher ranks get gray.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f)),
        border = BorderStroke(1.dp, if (rank <= 3) Color.Yellow.copy(alpha=0.5f) else Color.Gray.copy(alpha=0.3f))
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The fixed 50dp width keeps the group names lined up across cards, whatever the
            // rank's digit count.
            Text("#$rank", modifier = Modifier.width(50.dp), color = if(rank <= 3) Color.Yellow else Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            // Weight 1f gives the name column all the leftover width, which pushes the score
            // column to the right edge of the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(group.groupName, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text("Route ${group.route}", color = Color.Gray, fontSize = 12.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                // The score is printed with plain toString, with no grouping or other formatting.
                Text(group.score.toString(), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
                Text("PUNTEN", color = BloodRed, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

// === Intro card ===
// Staat boven de uitslagen: de kop van de eindstand.
@Composable
fun FotoBearrerIntroCard() {
    // Static header card with no parameters; UitslagenScreen places it only when the results list
    // is shown.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Black.copy(alpha = 0.6f)),
        border = BorderStroke(1.dp, BloodRed)
    ) {
        Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("EINDSTAND", color = BloodRed, fontSize = 28.sp, fontFamily = ScaryFontFamily, textAlign = TextAlign.Center)
            Spacer(modifier = Modifier.height(8.dp))
            Text("Bedankt voor het meelopen! Hieronder de punten van alle groepen.", color = Color.LightGray, fontSize = 14.sp, textAlign = TextAlign.Center)
        }
    }
}
