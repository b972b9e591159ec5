/*
 * Lists receipts in a scrolling column, one ReceiptCard per receipt, and hosts two dialogs that
 * are driven by shared state. The screen creates selectedImageUri and showDeleteConfirm and passes
 * the same MutableState objects into every card and into ReceiptDialogs. Writing a value into one
 * of them opens the matching dialog, and the dialog closes by writing null back. ReceiptCard and
 * ReceiptDialogs are internal, so another screen can pair them with its own state objects.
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.Receipt
import com.example.spokentochtnuis_niebert.data.ReceiptStatus
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * De declaraties: elke bon als ReceiptCardContent. Goedkeuren, afkeuren en terugzetten staan er
 * alleen voor de penningmeester; verwijderen vraagt eerst om bevestiging.
 */
@Composable
fun DeclarationsScreen(
    modifier: Modifier = Modifier,
    receipts: List<Receipt>,
    isFinanceAdmin: Boolean,
    onUpdateStatus: (String, ReceiptStatus) -> Unit,
    onDeleteReceipt: (String) -> Unit,
    onBack: () -> Unit,
    currentUserId: String
) {
    // ReceiptCardContent zet deze twee; de dialogen hieronder lezen ze.
    val selectedImageUri = remember { mutableStateOf<String?>(null) }
    // Holds the value that onDeleteReceipt will receive once deletion is confirmed; null means no
    // confirmation dialog is shown.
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
                    // The login line appears only for a non-blank currentUserId, and the empty
                    // message only when the list is empty. Both sit in one header item before the
                    // cards.
                    if (currentUserId.isNotBlank()) {
                        Text("Ingelogd als $currentUserId", modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp), color = Color.LightGray, textAlign = TextAlign.Center)
                    }
                    if (receipts.isEmpty()) {
                        Text("Nog geen declaraties.", modifier = Modifier.fillMaxWidth(), color = Color.Gray, textAlign = TextAlign.Center)
                    }
                }
                // Each receipt gets its own card, but all cards share the same two state holders,
                // so at most one preview and one delete confirmation can be open at a time.
                items(receipts) { receipt ->
                    ReceiptCard(isFinanceAdmin, receipt, onUpdateStatus, selectedImageUri, showDeleteConfirm)
                }
            }
        }

        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }

    // This is called after the Box so the dialogs sit outside the list and appear whenever their
    // state is non-null, regardless of scroll position.
    ReceiptDialogs(selectedImageUri, showDeleteConfirm, onDeleteReceipt)
}

// Eén bon in een kaart; ook gebruikt door het budgetscherm.
@Composable
internal fun ReceiptCard(
    isFinanceAdmin: Boolean,
    receipt: Receipt,
    onUpdateStatus: (String, ReceiptStatus) -> Unit,
    selectedImageUri: MutableState<String?>,
    showDeleteConfirm: MutableState<String?>
) {
    // The card only adds spacing, rounded corners and a translucent grey background. All five
    // arguments are passed unchanged to ReceiptCardContent.
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
    ) {
        ReceiptCardContent(isFinanceAdmin, receipt, onUpdateStatus, selectedImageUri, showDeleteConfirm)
    }
}

// De bevestiging voor verwijderen en de voorvertoning van de bon die ReceiptCardContent opent.
@Composable
internal fun ReceiptDialogs(
    selectedImageUri: MutableState<String?>,
    showDeleteConfirm: MutableState<String?>,
    onDeleteReceipt: (String) -> Unit
) {
    // The value is read into a local so the JA lambda captures the id that was shown, even though
    // the state is set to null right after the delete call.
    val deleteId = showDeleteConfirm.value
    if (deleteId != null) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = null },
            confirmButton = {
                Button(
                    onClick = { onDeleteReceipt(deleteId); showDeleteConfirm.value = null },
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) { Text("JA") }
            },
            dismissButton = { TextButton(onClick = { showDeleteConfirm.value = null }) { Text("NEE") } },
            title = { Text("Bon verwijderen?") },
            text = { Text("Deze declaratie wordt verwijderd.") }
        )
    }
    // The preview shows the stored string itself as text. Sluiten or dismissing sets the state
    // back to null, which removes the dialog.
    val imageUri = selectedImageUri.value
    if (imageUri != null) {
        AlertDialog(
            onDismissRequest = { selectedImageUri.value = null },
            confirmButton = { TextButton(onClick = { selectedImageUri.value = null }) { Text("Sluiten") } },
            title = { Text("Bon") },
            text = { Text(imageUri) }
        )
    }
}
