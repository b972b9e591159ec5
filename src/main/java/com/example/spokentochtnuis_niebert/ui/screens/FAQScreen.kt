/*
 * Renders a scrollable list of question-and-answer cards and, for admin roles, controls to add and
 * delete entries. FAQScreen works out isAdmin from the role and lays out a header and the list. It
 * draws a home button over them and shows a dialog whose fields go to onAddFAQ on save. Each
 * FAQCard keeps its own expanded flag and, while open, animates in FAQCardDetail with the answer.
 * No list is changed here: adding and deleting only go through the callbacks, so the screen shows
 * whatever faqItems the caller passes next.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.spokentochtnuis_niebert.data.FAQItem
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * Holds only scroll position and dialog visibility as its own state; the items, the role and every
 * action come in as parameters.
 */
@Composable
fun FAQScreen(
    faqItems: List<FAQItem>,
    currentUserRole: UserRole?,
    onAddFAQ: (String, String, Int) -> Unit,
    onDeleteFAQ: (String) -> Unit,
    onBack: () -> Unit
) {
    val scrollState = rememberScrollState()
    var showAddDialog by remember { mutableStateOf(false) }
    // Only these two roles count as admin; a null role gives false, as does any other role.
    val isAdmin = currentUserRole == UserRole.MAIN_ADMIN || currentUserRole == UserRole.BESTUUR

    // Box stacks its children in order, so the home button declared after the Column is drawn over
    // the header row at the top-left.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202)))), contentAlignment = Alignment.TopStart) {

        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            Row(
                modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Keeps the title clear of the home button that is drawn on top of this row at the
                // top-left.
                Spacer(modifier = Modifier.width(60.dp))

                Text(
                    text = "VROAGEN?",
                    modifier = Modifier
                        .weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )

                if (isAdmin) {
                    IconButton(onClick = { showAddDialog = true },
                        content = {
                            Icon(Icons.Default.Add, contentDescription = "Toevoegen", tint = BloodRed)
                        }
                    )
                } else {
                    // Takes the add button's place for non-admins, so the title's share of the row
                    // does not grow when the button is absent.
                    Spacer(modifier = Modifier.width(48.dp))
                }
            }

            // The padding after verticalScroll pads the scrolled content, so there are 150dp of
            // blank scroll room below the last card.
            Column(modifier = Modifier
                .padding(horizontal = 16.dp)
                .verticalScroll(scrollState)
                .padding(bottom = 150.dp)) {

                Text("Kiek ma eem of 't er tussen stait", modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp), color = Color.LightGray, fontSize = 18.sp, textAlign = TextAlign.Center)

                // The heading line above still shows with an empty list; this message is added
                // beneath it.
                if (faqItems.isEmpty()) {
                    Text("Nog geen vragen toegevoegd.", modifier = Modifier.fillMaxWidth(), color = Color.Gray, textAlign = TextAlign.Center)
                }

                // Keyed on the id, so a card's open state stays with its question when the list changes.
                faqItems.forEach { item -> key(item.id) {
                    // Every card gets the same isAdmin flag and delete callback; a card reports
                    // only its own item's id back.
                    FAQCard(item, isAdmin, onDelete = onDeleteFAQ)
                    Spacer(modifier = Modifier.height(12.dp))
                } }
            }
        }

        // Receives onBack, and it gets the same status-bar and 16dp padding as the header row so
        // it lines up with the title.
        OrangeNavButton(Icons.Default.Home, false, onBack, modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart))
    }

    // The dialog is composed outside the Box and only while showAddDialog is true.
    if (showAddDialog) {
        // Remembered inside the if, so the text is dropped when the dialog closes and both fields
        // start empty the next time it opens.
        var q by remember { mutableStateOf("") }
        var a by remember { mutableStateOf("") }
        // Saving passes the two texts and the current list size, so with three items the third
        // argument is 3, then closes the dialog. Dismissing or cancelling closes it without
        // calling onAddFAQ.
        AlertDialog(
            onDismissRequest = { showAddDialog = false },
            confirmButton = {
                Button(
                    onClick = { onAddFAQ(q, a, faqItems.size); showAddDialog = false },
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed),
                    content = {
                        Text("Opslaan")
                    }
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showAddDialog = false },
                    content = {
                        Text("Annuleren")
                    }
                )
            },
            title = { Text("Nieuwe Vraag") },
            text = { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = q, onValueChange = { q = it }, label = { Text("Vraag") })
                OutlinedTextField(value = a, onValueChange = { a = it }, label = { Text("Antwoord") }, modifier = Modifier.height(100.dp))
            } }
        )
    }
}

/**
 * Shows one question and toggles its answer. The expanded flag lives in this card, and it stays
 * with the right question across list changes only because the caller keys each card by id.
 */
@Composable
fun FAQCard(item: FAQItem, isAdmin: Boolean, onDelete: (String) -> Unit) {
    var expanded by remember { mutableStateOf(false) }

    // A tap anywhere on the card flips expanded; the delete button inside handles its own taps.
    Card(
        modifier = Modifier.fillMaxWidth().clickable { expanded = !expanded },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(item.question, modifier = Modifier.weight(1f), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Row(verticalAlignment = Alignment.Top) {
                    if (isAdmin) {
                        // Hands the item's id straight to onDelete; this card keeps no state about
                        // the deletion.
                        IconButton(onClick = { onDelete(item.id) }, modifier = Modifier.size(24.dp),
                            content = {
                                Icon(Icons.Default.Delete, contentDescription = null, tint = Color.Red.copy(alpha = 0.7f))
                            }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    // Points up while open and down while closed, and has no content description.
                    Icon(if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown, null, tint = BloodRed)
                }
            }
            // Slides the answer in and out each time expanded flips.
            AnimatedVisibility(visible = expanded) {
                FAQCardDetail(item)
            }
        }
    }
}

/**
 * Draws only the answer text, 12dp below the question row.
 */
@Composable
fun FAQCardDetail(item: FAQItem) {
    // The answer below the question, shown while the card is open.
    Text(
        text = item.answer,
        modifier = Modifier.padding(top = 12.dp),
        color = Color.LightGray,
        fontSize = 14.sp
    )
}
