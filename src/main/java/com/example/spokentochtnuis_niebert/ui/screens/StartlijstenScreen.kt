/*
 * Shows the start list: a dark gradient with a faded, cropped image over it, a centred title, and
 * a scrolling list with one card for each group number. For each number the screen finds the
 * matching ParticipantGroup by id. It also checks whether the logged-in user's username names that
 * number, and passes both results to StartlijstCard. That card marks the user's own group in
 * orange and shows "(vrij)" when a group has no members. The back button is drawn last, so it sits
 * on top of everything, and it calls onBack.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.OrangeBorder
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

import org.jetbrains.compose.resources.painterResource

import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.scheuren

@Composable
fun StartlijstenScreen(
    groups: List<ParticipantGroup>,
    loggedInUser: User?,
    onBack: () -> Unit
) {
    // Every group number from 1 to 62 gets a card
    val allGroupNumbers = (1..62).toList()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(Color.Black, Color(0xFF2A0202))
                )
            )
    ) {
        // A null contentDescription makes the image decorative, and alpha 0.3 keeps the text
        // readable against it.
        Image(
            painter = painterResource(Res.drawable.scheuren),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.3f
        )

        // statusBarsPadding keeps the title row below the system status bar.
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leaves 60dp free on the left, where the back button is laid over the row; the
                // weighted title then centres in the remaining width.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "STARTLIJSTEN",
                    color = Color.White,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                )
            }

            // The 100dp bottom padding lets the last card scroll clear of the bottom edge.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                // For groupNum 7 the lookup id is "2026-7". If nothing matches, members is null;
                // if several groups share an id, find returns the first one.
                items(allGroupNumbers) { groupNum ->
                    val groupMembers = groups.find { it.id == "2026-$groupNum" }?.memberNames
                    // With username "Groep 7", removing "groep" in any case gives " 7", which
                    // trims to "7" and equals "7", so the result is true. "groep07" gives "07" and
                    // is false. A null user or username also gives false.
                    val isMyGroup = loggedInUser?.username?.replace("groep", "", ignoreCase = true)?.trim() == groupNum.toString()

                    StartlijstCard(
                        groupNum = groupNum,
                        members = groupMembers,
                        isMyGroup = isMyGroup
                    )
                }
            }
        }

        OrangeNavButton(
            null, true, onBack,
            Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}

// Eén groep op de startlijst: het nummer en de namen, of "vrij" als niemand zich aanmeldde.
@Composable
fun StartlijstCard(groupNum: Int, members: List<String>?, isMyGroup: Boolean) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Black.copy(alpha = 0.6f)),
        border = BorderStroke(if (isMyGroup) 2.dp else 1.dp, if (isMyGroup) OrangeBorder else Color.DarkGray)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("GROEP $groupNum", color = if (isMyGroup) OrangeBorder else BloodRed, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // A null list and an empty list both count as a free group.
            if (members.isNullOrEmpty()) {
                Text("(vrij)", color = Color.Gray, fontSize = 14.sp)
            } else {
                // Each name becomes its own Text, in list order.
                members.forEach { name -> Text(name, color = Color.White, fontSize = 14.sp) }
            }
        }
    }
}
