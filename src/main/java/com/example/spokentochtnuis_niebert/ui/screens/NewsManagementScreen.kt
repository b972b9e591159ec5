/*
 * Renders the news admin screen. A form at the top of a scrolling list creates a news item or
 * edits an existing one, and below the form each item from newsItems appears as a card with edit
 * and delete buttons. The screen keeps the form state itself in three remembered values, which
 * both the form and the edit buttons write. The list comes from the caller and is shown as given.
 * Saving goes out through onAddNews and deleting through onDeleteNews, so newsItems must be
 * updated by the caller before any change shows.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.NewsItem
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * Nieuwsbeheer: het formulier (NewsFormContent) plaatst een nieuw bericht of slaat een bewerkt
 * bericht op, en onder het formulier staan de berichten met bewerken en verwijderen.
 */
@Composable
fun NewsManagementScreen(
    newsItems: List<NewsItem>,
    navigateBack: () -> Unit,
    onAddNews: (NewsItem) -> Unit,
    onDeleteNews: (String) -> Unit
) {
    // Het formulier leest en schrijft deze drie; null betekent een nieuw bericht.
    val editingItem = remember { mutableStateOf<NewsItem?>(null) }
    // The title and text fields start empty. remember keeps their values across recompositions but
    // drops them once the screen leaves composition, so reopening the screen starts with a cleared
    // form.
    val title = remember { mutableStateOf("") }
    val content = remember { mutableStateOf("") }

    // A Box draws its children in declaration order, so the nav button declared after the Column
    // is drawn on top of the header.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))
    ) {
        // statusBarsPadding pushes both the header and the list below the system status bar.
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leaves room for the nav button overlaid at the top start. The matching spacer on
                // the right keeps the weighted title centred across the full width.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "NIEUWSBEHEER",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // One LazyColumn holds both the form and the cards, so the form scrolls away with the
            // list instead of staying pinned. The 100dp bottom padding lets the last card scroll
            // clear of the bottom edge.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                item {
                    Column {
                        // The form receives the same state objects that the edit buttons write, so
                        // tapping edit fills the form in place. The value built by NewsFormContent
                        // is then invoked with this Column's scope as its argument.
                        NewsFormContent(editingItem, title, content, onAddNews)(this)
                    }
                }
                // One card per item, in the order newsItems gives them. An empty list adds no
                // cards and leaves only the form.
                items(newsItems) { item ->
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The weighted column takes all the width left after the two icon
                            // buttons, so long titles or texts wrap instead of pushing the buttons
                            // off the card.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(item.title, color = Color.White, fontWeight = FontWeight.Bold)
                                // A blank date, such as "" or "  ", leaves out the date line
                                // entirely rather than showing an empty row.
                                if (item.date.isNotBlank()) {
                                    Text(item.date, color = Color.Gray, fontSize = 12.sp)
                                }
                                Text(item.content, color = Color.LightGray, fontSize = 14.sp)
                            }
                            // Zet het bericht in het formulier, dat dan in bewerkmodus staat.
                            IconButton(onClick = {
                                editingItem.value = item
                                title.value = item.title
                                content.value = item.content
                            }) {
                                Icon(Icons.Default.Edit, contentDescription = "Bewerk", tint = Color.White)
                            }
                            // Delete passes only the id to the caller. The card stays on screen
                            // until the caller removes that item from newsItems.
                            IconButton(onClick = { onDeleteNews(item.id) }) {
                                Icon(Icons.Default.Delete, contentDescription = "Verwijder", tint = Color.Red)
                            }
                        }
                    }
                }
            }
        }

        // The dashboard button calls navigateBack directly on tap and does not touch the form
        // state.
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = navigateBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}
