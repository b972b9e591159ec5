/*
 * Keeps a new-receipt form in remembered local strings and turns it into a single onSubmit call
 * once the description is not blank and the amount parses as a number. Camera, gallery, delete and
 * back all go to caller lambdas, and the photo arrives from outside as imageData. Receipts render
 * below the form, one list item each. ReceiptDialogs shares two nullable state holders with every
 * ReceiptCard.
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.spokentochtnuis_niebert.data.Receipt
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

/**
 * De eigen declaraties van een spook: een formulier voor een nieuwe bon met een foto van de camera
 * of uit de galerij, en daaronder de bonnen die het spook heeft ingediend.
 */
@Composable
fun SpookDeclarationsScreen(
    modifier: Modifier = Modifier,
    receipts: List<Receipt>,
    imageData: ByteArray?,
    onLaunchCamera: () -> Unit,
    onLaunchGallery: () -> Unit,
    onSubmit: (description: String, amount: Double, date: String, iban: String) -> Unit,
    onDeleteReceipt: (String) -> Unit,
    onBack: () -> Unit
) {
    // Form fields are plain remembered strings. The amount stays text so partial input such as
    // "12," can be typed, and it is parsed into parsedAmount on each recomposition.
    var description by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    // De datum als jjjj-mm-dd, de vorm waarop de bonnen gesorteerd worden; standaard vandaag.
    var date by remember { mutableStateOf(Clock.System.todayIn(TimeZone.currentSystemDefault()).toString()) }
    // Like the date, the IBAN is not cleared after submitting, so consecutive receipts reuse it.
    var iban by remember { mutableStateOf("") }
    // Both holders start as null and are handed unchanged to every ReceiptCard and to
    // ReceiptDialogs, which is how the cards and the dialogs share them. showDeleteConfirm holds a
    // String rather than a Boolean flag.
    val selectedImageUri = remember { mutableStateOf<String?>(null) }
    val showDeleteConfirm = remember { mutableStateOf<String?>(null) }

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
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "DECLARATIES",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                item {
                    Text("NIEUWE BON", modifier = Modifier.padding(vertical = 8.dp), color = BloodRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    OutlinedTextField(value = description, onValueChange = { description = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Omschrijving") })
                    // The decimal keyboard only suggests input. Any text is still accepted and is
                    // checked later through parsedAmount.
                    OutlinedTextField(
                        value = amount,
                        onValueChange = { amount = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Bedrag") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                    )
                    // The date is free text and is passed to onSubmit exactly as typed, without
                    // any check of its form.
                    OutlinedTextField(value = date, onValueChange = { date = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Datum") }, singleLine = true)
                    OutlinedTextField(value = iban, onValueChange = { iban = it }, modifier = Modifier.fillMaxWidth(), label = { Text("IBAN") }, singleLine = true)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TextButton(onClick = onLaunchCamera) { Text("CAMERA", color = Color.White) }
                        TextButton(onClick = onLaunchGallery) { Text("GALERIJ", color = Color.White) }
                        // imageData only selects this label; it is not an argument of onSubmit.
                        Text(if (imageData != null) "Foto toegevoegd" else "Nog geen foto", color = Color.LightGray)
                    }
                    // Een bedrag dat geen getal is wordt niet ingediend; een komma telt als punt.
                    val parsedAmount = amount.replace(',', '.').toDoubleOrNull()
                    // The button is enabled only with a non-blank description and a parsable
                    // amount. "12,50" becomes "12.50" and parses to 12.5, while "1.234,56" becomes
                    // "1.234.56", parses to null and keeps the button disabled.
                    Button(
                        onClick = {
                            if (parsedAmount != null) {
                                onSubmit(description, parsedAmount, date, iban)
                                // Only description and amount are reset after onSubmit. Date and
                                // IBAN keep their values, and nothing here resets imageData.
                                description = ""
                                amount = ""
                            }
                        },
                        enabled = description.isNotBlank() && parsedAmount != null,
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                    ) {
                        Text("INDIENEN", color = Color.White)
                    }
                    Text("MIJN BONNEN", modifier = Modifier.padding(vertical = 8.dp), color = BloodRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    // The empty-list message sits inside the form item, because items(receipts)
                    // then renders no rows at all.
                    if (receipts.isEmpty()) {
                        Text("Nog geen declaraties.", modifier = Modifier.fillMaxWidth(), color = Color.Gray, textAlign = TextAlign.Center)
                    }
                }
                // Een spook handelt geen bonnen af; verwijderen kan zolang de bon in behandeling is.
                items(receipts) { receipt ->
                    ReceiptCard(false, receipt, { _, _ -> }, selectedImageUri, showDeleteConfirm)
                }
            }
        }

        // Drawn over the column at the top-left, inside the same status-bar inset and 16 dp
        // padding as the header's left spacer.
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }

    // Composed after the Box and outside the lazy list, so the dialogs stay in composition even
    // when no receipt card is on screen. They read the same two holders the cards receive.
    ReceiptDialogs(selectedImageUri, showDeleteConfirm, onDeleteReceipt)
}
