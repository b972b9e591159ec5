/*
 * Shows every user who is not a DEELNEMER, grouped under role headings, and offers a button that
 * turns the same list into shareable text. VrijwilligersScreen filters and sorts the users once,
 * then feeds that single list to both the share text and the LazyColumn, so both always show the
 * same people in the same order. RoleHeader and UserItem only render what the screen passes them.
 * Navigation and sharing go out through the onBack and onShareList callbacks.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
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
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

@Composable
fun VrijwilligersScreen(
    users: List<User>,
    onBack: () -> Unit,
    onShareList: (String) -> Unit
) {
    // Every role except DEELNEMER is kept. The sort compares fullName as plain strings, so it is
    // case-sensitive. With no matching users, the list shows nothing and the share text is only
    // the title.
    val vrijwilligers = users.filter { it.role != UserRole.DEELNEMER }.sortedBy { it.fullName }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            // The 72dp start padding keeps the title clear of the OrangeNavButton, which is drawn
            // over the top-left corner of this Box.
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 72.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "VRIJWILLIGERS",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Start
                )
            }

            // Delen Knop
            Button(
                onClick = { 
                    val text = vrijwilligers.joinToString("\n") { 
                        // Only VRIJWILLIGER entries with a non-blank functionDescription get the
                        // description in brackets, for example "- <fullName>: VRIJWILLIGER
                        // (Grime)". Every other role shows just its enum name, even if it has a
                        // description.
                        val role = if (it.role == UserRole.VRIJWILLIGER && !it.functionDescription.isBlank()) {
                            "${it.role.name} (${it.functionDescription})"
                        } else {
                            it.role.name
                        }
                        "- ${it.fullName}: $role" 
                    }
                    onShareList("Vrijwilligerslijst:\n\n$text") 
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.DarkGray
                )
            ) {
                // The null contentDescription marks the icon as decorative, since the Text next to
                // it already labels the button.
                Icon(Icons.Default.Share, null)
                Spacer(Modifier.width(8.dp))
                Text("Deel Lijst (Premium)")
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The 100dp bottom content padding lets the last card scroll above the bottom edge.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                // groupBy keeps each role in the order its first user appears in the name-sorted
                // list. Roles are therefore not in enum order, but users inside each group stay
                // sorted by name.
                vrijwilligers.groupBy { it.role }.forEach { (role, groupUsers) ->
                    item { RoleHeader(role) }
                    items(groupUsers) { user -> UserItem(user = user) }
                }
            }
        }
        // The button is declared after the Column, so it is drawn on top of the content.
        // statusBarsPadding keeps it below the status bar, like the Column.
        OrangeNavButton(Icons.Default.Dashboard, onClick = onBack, modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart))
    }
}

// Kop boven de vrijwilligers van één rol.
@Composable
fun RoleHeader(role: UserRole) {
    Text(
        text = role.name,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
        color = BloodRed,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}

// Eén vrijwilliger: naam, met functie en telefoonnummer eronder als die er zijn.
@Composable
fun UserItem(user: User) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
            .padding(12.dp)
    ) {
        Text(user.fullName, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // A blank description or phone number is skipped entirely, so no empty lines are added to
        // the card.
        if (user.functionDescription.isNotBlank()) {
            Text(user.functionDescription, color = Color.LightGray, fontSize = 13.sp)
        }
        if (user.phoneNumber.isNotBlank()) {
            Text(user.phoneNumber, color = Color.Gray, fontSize = 13.sp)
        }
    }
}
