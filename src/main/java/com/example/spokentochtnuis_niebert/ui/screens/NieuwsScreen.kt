/*
 * Shows the news items read-only, as a scrolling list of cards under a centred header. Each card
 * has a title, an optional date and the text. The list comes from the caller and is drawn in the
 * order given, with a placeholder line when it is empty. The only action is the home button
 * overlaid at the top start, which calls navigateBack.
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
import androidx.compose.material.icons.filled.Home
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

import com.example.spokentochtnuis_niebert.data.NewsItem
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * De nieuwsberichten in de volgorde waarin ze binnenkomen (de repository levert de nieuwste eerst).
 */
@Composable
fun NieuwsScreen(
    newsItems: List<NewsItem>,
    navigateBack: () -> Unit
) {
    // Children are drawn in declaration order, so the home button after the Column lies on top of
    // the header.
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
                // Reserves space for the overlaid home button. Together with the spacer on the
                // right, it keeps the title centred on screen.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "NIEUWS",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // The 100dp bottom content padding lets the final card scroll up past the bottom edge.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                // The placeholder is added as its own item only when the list is empty, so it
                // never appears alongside cards.
                if (newsItems.isEmpty()) {
                    item {
                        Text("Nog geen nieuws.", modifier = Modifier.fillMaxWidth(), color = Color.Gray, textAlign = TextAlign.Center)
                    }
                }
                // Each NewsItem becomes one card, placed by its position in the list.
                items(newsItems) { item ->
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text(item.title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            // A blank date skips the date line, so the card then shows only the
                            // title, the 8dp gap and the text.
                            if (item.date.isNotBlank()) {
                                Text(item.date, color = Color.Gray, fontSize = 12.sp)
                            }
                            // A fixed gap separates the title and date lines from the body text.
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(item.content, color = Color.LightGray, fontSize = 15.sp)
                        }
                    }
                }
            }
        }

        // The home button is drawn after the Column, so it stays on top of the header and is not
        // part of the scrolling list.
        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = navigateBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}
