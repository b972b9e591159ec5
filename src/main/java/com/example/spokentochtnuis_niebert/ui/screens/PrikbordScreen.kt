/*
 * Shows the bulletin board messages as cards, with emergency messages tinted red. One flag
 * controls all writing: when isAuthorizedToWrite is true, a new-message button tops the list and
 * each card gets a delete button; otherwise the screen is read-only. Adding only signals
 * onAddMessage, so the caller gathers the text. Deleting passes the message id to onDeleteMessage.
 * The list is shown as given and changes only when the caller passes new messages.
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
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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

import com.example.spokentochtnuis_niebert.data.PrikbordMessage
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * Het prikbord. Plaatsen en verwijderen staan er alleen voor wie mag schrijven; de tekst van een
 * nieuw bericht bepaalt de aanroeper.
 */
@Composable
fun PrikbordScreen(
    modifier: Modifier = Modifier,
    messages: List<PrikbordMessage>,
    isAuthorizedToWrite: Boolean,
    onBackClick: () -> Unit,
    onAddMessage: () -> Unit,
    onDeleteMessage: (String) -> Unit
) {
    // The caller's modifier comes first in the chain, so anything it adds applies before
    // fillMaxSize and the gradient.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leaves room for the nav button overlaid at the top start, and is mirrored on the
                // right to keep the title centred.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "PRIKBORD",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // The 100dp bottom content padding lets the last message scroll clear of the bottom
            // edge.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                // This first item always exists and holds both the write button and the empty
                // notice, so both sit above the cards and scroll away with them.
                item {
                    // Without write rights, neither the button nor its 12dp gap is composed.
                    if (isAuthorizedToWrite) {
                        Button(
                            onClick = onAddMessage,
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                        ) {
                            Text("NIEUW BERICHT", color = Color.White)
                        }
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                    // The empty notice can appear under the button. For example, a writer on an
                    // empty board sees the button, the gap and "Nog geen berichten.".
                    if (messages.isEmpty()) {
                        Text("Nog geen berichten.", modifier = Modifier.fillMaxWidth(), color = Color.Gray, textAlign = TextAlign.Center)
                    }
                }
                // One card per message, in list order. Emergency messages get a half-transparent
                // BloodRed background instead of the grey used for normal messages.
                items(messages) { msg ->
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = if (msg.isEmergency) BloodRed.copy(alpha = 0.5f) else Color.DarkGray.copy(alpha = 0.4f)
                        )
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The weighted column takes the width left beside the delete button,
                            // so long messages wrap instead of pushing the button off the card.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(msg.sender, color = Color.LightGray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                                Text(msg.message, color = Color.White, fontSize = 16.sp)
                            }
                            // The delete button follows the same flag as the add button, so
                            // without write rights a card shows only the sender and the text.
                            if (isAuthorizedToWrite) {
                                // Only the id is passed. The card stays until the caller removes
                                // that message from messages.
                                IconButton(onClick = { onDeleteMessage(msg.id) }) {
                                    Icon(Icons.Default.Delete, contentDescription = "Verwijder", tint = Color.Red)
                                }
                            }
                        }
                    }
                }
            }
        }

        // onBackClick runs directly on tap. The button is declared after the Column so it draws
        // over the header.
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onBackClick,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}
