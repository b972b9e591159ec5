/*
 * Shows numbered group slots 1 to 62 on a dark backdrop. Each slot is matched against the supplied
 * groups by id, and the slot belonging to the logged-in user is highlighted. Tapping an occupied
 * slot stores that group in a single remembered state value, selectedGroup. While that value is
 * non-null, an AlertDialog lists the group's main registrant and member names. Closing or
 * dismissing the dialog clears the value. The back button only forwards to onBack and does not
 * touch this state.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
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

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.OrangeBorder
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

import org.jetbrains.compose.resources.painterResource

import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.scheuren

@Composable
fun ParticipantListScreen(
    modifier: Modifier = Modifier,
    groups: List<ParticipantGroup>,
    loggedInUser: User?,
    onBack: () -> Unit
) {
    // Null means no dialog is shown. Row clicks set this value and both dialog exits reset it, so
    // at most one group's details are open at a time.
    var selectedGroup by remember { mutableStateOf<ParticipantGroup?>(null) }

    // We tonen 62 groepsnummers (1 t/m 62) ongeacht of er al iemand bij zit.
    val allGroupNumbers = (1..62).toList()

    // Children stack in declaration order: gradient background, texture image, the list column,
    // and last the nav button. The button is declared last so that it draws over the header's
    // top-left corner.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF4A0404)))),
        contentAlignment = Alignment.TopStart
    ) {
        // This image is decorative only, so it has no content description. Half alpha lets the
        // gradient show through.
        Image(
            painter = painterResource(Res.drawable.scheuren),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop, alpha = 0.5f
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // This space keeps the title clear of the nav button, which is overlaid at the
                // top-left of the Box.
                Spacer(Modifier.width(60.dp))
                Text(
                    "DEELNEMERS", modifier = Modifier.weight(1f), color = BloodRed,
                    fontSize = 42.sp, fontFamily = ScaryFontFamily, textAlign = TextAlign.Center
                )
            }

            // The bottom content padding lets the last rows scroll above the bottom edge of the
            // screen instead of ending flush with it.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                // Rows come from the fixed number range, not from groups. A group appears only if
                // its id is exactly "2026-" plus a number from 1 to 62. For example, number 7
                // matches id "2026-7", while a group with any other id is never shown. Each row
                // does a linear scan of groups.
                items(allGroupNumbers) { number ->
                    // Zoek of er data is voor dit nummer
                    val groupData = groups.find { it.id == "2026-$number" }
                    // Removes "groep" in any case and trims the rest. "Groep 7" becomes " 7", then
                    // "7", which equals "7". A null user or username yields null, so no row is
                    // current. "groep07" leaves "07" and matches no row.
                    val isCurrent = loggedInUser?.username?.replace("groep", "", ignoreCase = true)?.trim() == number.toString()

                    // Een rij is klikbaar als er data is (iemand aangemeld)
                    val isClickable = groupData != null

                    // The background depends only on whether the row is current, not on whether
                    // the slot is occupied.
                    val backgroundColor = if (isCurrent) OrangeBorder.copy(0.2f) else Color.Black.copy(0.6f)
                    // Order matters: the current row stays orange even when no group data exists
                    // for its number. Otherwise occupied rows are white and free rows are gray.
                    val textColor = when {
                        isCurrent -> OrangeBorder
                        groupData != null -> Color.White // Bezet
                        else -> Color.Gray // Vrij
                    }

                    // Rows without group data are not clickable at all. A click on an occupied row
                    // stores its group, which triggers the dialog below on the next recomposition.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 2.dp)
                            .background(backgroundColor, RoundedCornerShape(4.dp))
                            .clickable(enabled = isClickable, onClick = {
                                // Alleen klikken als er data is opgeslagen
                                if (groupData != null) {
                                    selectedGroup = groupData
                                }
                            })
                    ) {
                        // Every row draws its own top and bottom divider, and the current row's
                        // dividers are orange.
                        HorizontalDivider(
                            color = if(isCurrent) OrangeBorder else Color.DarkGray, 
                            thickness = 1.dp,
                            modifier = Modifier.padding(horizontal = 0.dp)
                        )
                        
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The number and name columns share the remaining width 1:2, while the
                            // member count column has a fixed 40dp width aligned to the end.
                            Text(number.toString(), modifier = Modifier.weight(1f), color = textColor, fontWeight = FontWeight.Bold)
                            if (groupData != null) {
                                Text(groupData.groupName, modifier = Modifier.weight(2f).padding(start = 16.dp), color = textColor)
                                Text("${groupData.actualMemberCount}", modifier = Modifier.width(40.dp), color = BloodRed, textAlign = TextAlign.End, fontWeight = FontWeight.Bold)
                            } else {
                                // Free slots get a smaller placeholder label in place of the name
                                // and count.
                                Text("(niemand)", modifier = Modifier.weight(2f).padding(start = 16.dp), color = textColor, fontSize = 14.sp)
                            }
                        }
                        
                        HorizontalDivider(
                            color = if(isCurrent) OrangeBorder else Color.DarkGray, 
                            thickness = 1.dp,
                            modifier = Modifier.padding(horizontal = 0.dp)
                        )
                    }
                }
            }
        }

        // The button is aligned to the top-left with status bar padding, so it overlays the spacer
        // left in the header row.
        OrangeNavButton(
            icon = Icons.Default.Dashboard, isLeft = false, onClick = onBack,
            modifier = Modifier
                .statusBarsPadding()
                .padding(16.dp)
                .align(Alignment.TopStart)
        )
    }

    // Popup om de namen te tonen
    if (selectedGroup != null) {
        // The dialog sits outside the Box and is driven only by selectedGroup. The !! reads below
        // depend on the non-null check just above, made in the same composition.
        AlertDialog(
            onDismissRequest = { selectedGroup = null },
            confirmButton = {
                TextButton(onClick = { selectedGroup = null }) { Text("SLUITEN", color = OrangeBorder) }
            },
            title = { Text(selectedGroup!!.groupName, color = Color.White) },
            text = {
                Column {
                    // Toon hoofdaanmelder
                    Text("Hoofdaanmelder: ${selectedGroup!!.fullName}", color = Color.White, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    // A group with an empty member list shows a placeholder text instead of an
                    // empty column.
                    if (selectedGroup!!.memberNames.isEmpty()) {
                        Text("Nog geen leden ingevuld.", color = Color.LightGray)
                    } else {
                        // Each member name is shown on its own line with a dash prefix, in list
                        // order.
                        selectedGroup!!.memberNames.forEach { name ->
                            Text("- $name", color = Color.LightGray)
                        }
                    }
                }
            },
            containerColor = Color.DarkGray
        )
    }
}
