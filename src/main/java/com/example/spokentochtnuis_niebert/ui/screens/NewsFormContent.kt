/*
 * A Compose form for writing a new news item or editing an existing one, driven by three
 * MutableState holders passed in by the caller. editingItem picks the mode, and title and content
 * back the two text fields. Submitting builds a NewsItem, passes it to onAddNewsItem and then
 * resets all three states, while Cancel resets them without submitting. Dates shown on items come
 * from formatCurrentDate.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.spokentochtnuis_niebert.data.NewsItem
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Writes go straight into the caller's state objects, so the caller sees every edit and reset, and
 * setting editingItem from outside switches the form into edit mode.
 */
class NewsFormContent(
    private val editingItem: MutableState<NewsItem?>,
    private val title: MutableState<String>,
    private val content: MutableState<String>,
    private val onAddNewsItem: (NewsItem) -> Unit
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The headline and button labels read editingItem, so they recompose whenever it changes.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                if (editingItem.value == null) "NIEUW BERICHT PLAATSEN" else "BERICHT BEWERKEN",
                color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold
            )

            OutlinedTextField(
                value = title.value,
                onValueChange = { title.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Titel") },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedBorderColor = BloodRed
                )
            )
            OutlinedTextField(
                value = content.value,
                onValueChange = { content.value = it },
                modifier = Modifier.fillMaxWidth().height(150.dp),
                label = { Text("Inhoud") },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedBorderColor = BloodRed
                    )
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel button, only while an existing item is being edited
                if (editingItem.value != null) {
                    Button(
                        onClick = {
                            editingItem.value = null
                            title.value = ""
                            content.value = ""
                        },
                        modifier = Modifier.weight(1f).height(56.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Gray)
                    ) {
                        Text("ANNULEREN")
                    }
                }

                Button(
                    onClick = { submitNewsItem() },
                    modifier = Modifier.weight(2f).height(56.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) {
                    Text(if (editingItem.value == null) "PLAATSEN" else "OPSLAAN")
                }
            }
        }
    }

    // Updates the item being edited, or creates a new one, then clears the form
    private fun submitNewsItem(){
        // Both fields need some non-whitespace text. Otherwise nothing happens and the typed text
        // stays in the fields.
        if (!title.value.isBlank() &&!content.value.isBlank()) {
            val currentDate = formatCurrentDate()
            val newNewsItem = if (editingItem.value != null) {
                // copy keeps the edited item's id and every other field, replacing only title,
                // content and a date prefixed with "Bewerkt op".
                editingItem.value!!.copy(
                    title = title.value,
                    content = content.value,
                    date = "Bewerkt op $currentDate"
                )
            } else {
                // Arguments are positional, so their order must match NewsItem's constructor. The
                // id is "news_" followed by the epoch milliseconds, taken from a separate clock
                // read than the timestamp argument.
                NewsItem(
                    "news_${Clock.System.now().toEpochMilliseconds()}",
                    title.value,
                    content.value,
                    null,
                    Clock.System.now().toEpochMilliseconds(),
                    currentDate
                )
            }
            // The same callback receives both new and edited items. An edited item carries its
            // original id.
            onAddNewsItem(newNewsItem)
            title.value = ""
            content.value = ""
            // Clearing editingItem last puts the form back into new-item mode for the next
            // recomposition.
            editingItem.value = null
        }
    }
}

// Datum van vandaag als "dd-MM-yyyy" in de tijdzone van het toestel, zoals de app data toont.
fun formatCurrentDate(): String {
    val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    // Day and month are zero-padded to two digits, while the year is not padded. For example, day
    // 5 of month 3 gives "05-03-" followed by the year.
    return "${today.dayOfMonth.toString().padStart(2, '0')}-${today.monthNumber.toString().padStart(2, '0')}-${today.year}"
}
