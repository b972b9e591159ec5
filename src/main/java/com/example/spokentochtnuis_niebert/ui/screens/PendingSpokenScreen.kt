/*
 * Lists pending sign-ups as cards, each with a name, an email and approve and reject buttons. Both
 * buttons pass the user's username to the caller, which carries out the change. This screen holds
 * no state of its own, so a card disappears only once pendingUsers no longer contains that user.
 * An empty list shows a single placeholder line instead. The dashboard button overlaid at the top
 * start calls onBack.
 */
package com.example.spokentochtnuis_niebert.ui.screens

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * De openstaande aanmeldingen van spoken. Goedkeuren en afwijzen geven de username (het document-id
 * in pending_spoken) door.
 */
@Composable
fun PendingSpokenScreen(
    pendingUsers: List<User>,
    onApprove: (String) -> Unit,
    onReject: (String) -> Unit,
    onBack: () -> Unit
) {
    // Later children are drawn on top, so the nav button declared last sits above the header.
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
                // Leaves room for the overlaid nav button. It is mirrored on the right so the
                // weighted title stays centred.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "AANMELDINGEN",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // A bottom content padding of 100dp gives the last card room to scroll clear of the
            // screen edge.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                // The placeholder exists only when the list is empty, so it never mixes with user
                // cards.
                if (pendingUsers.isEmpty()) {
                    item {
                        Text("Geen openstaande aanmeldingen.", modifier = Modifier.fillMaxWidth(), color = Color.Gray, textAlign = TextAlign.Center)
                    }
                }
                // One card per pending user, in the order the list gives them.
                items(pendingUsers) { user ->
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text(user.fullName, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Text(user.email, color = Color.LightGray, fontSize = 13.sp)
                            Spacer(modifier = Modifier.height(12.dp))
                            // spacedBy puts 8dp between the buttons. Weight 1f on each splits the
                            // remaining width equally, so both buttons are the same size whatever
                            // their labels.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Approve calls onApprove at once with the username, with no
                                // confirmation step. Repeated taps call it again for as long as
                                // the card is still in the list.
                                Button(
                                    onClick = { onApprove(user.username) },
                                    modifier = Modifier.weight(1f),
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2E7D32))
                                ) {
                                    Text("Goedkeuren")
                                }
                                // Reject mirrors approve through onReject. It is also keyed by
                                // username rather than by email or full name.
                                Button(
                                    onClick = { onReject(user.username) },
                                    modifier = Modifier.weight(1f),
                                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                                ) {
                                    Text("Afwijzen")
                                }
                            }
                        }
                    }
                }
            }
        }

        // onBack runs directly on tap. Nothing on this screen needs saving first, because every
        // decision has already gone to the caller.
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}
