/*
 * Renders the body of one receipt card and passes user actions to the caller instead of changing
 * any data here. Viewing an image and asking to delete only write the receipt's image url or id
 * into MutableState holders that the caller owns. Status changes go through onUpdateStatus with
 * the receipt id and the target status. Which controls appear depends on isFinanceAdmin together
 * with receipt.status. StatusBadge draws the status label on a rounded background colored from
 * that status.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.Receipt
import com.example.spokentochtnuis_niebert.data.ReceiptStatus
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed

/**
 * Content of a single receipt card: details on the left, status and actions on the right,
 * and approve/reject buttons for finance admins while the receipt is pending.
 */
@Composable
internal fun ReceiptCardContent(
    isFinanceAdmin: Boolean,
    receipt: Receipt,
    onUpdateStatus: (String, ReceiptStatus) -> Unit,
    selectedImageUri: MutableState<String?>,
    showDeleteConfirm: MutableState<String?>
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) gives the details column all width left over after the right-hand status
            // column takes its natural size, so long descriptions wrap instead of pushing the
            // actions off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = receipt.description, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // The amount is concatenated as-is after the euro sign, with no number formatting
                // applied here.
                Text(text = "€ " + receipt.amount, color = BloodRed, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(text = "Door: " + receipt.submittedBy, color = Color.LightGray, fontSize = 13.sp)
                Text(text = "Datum: " + receipt.date, color = Color.Gray, fontSize = 12.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                StatusBadge(receipt.status)
                Row {
                    // The search icon appears only for a non-null, non-blank imageUrl, so
                    // selectedImageUri is never set to an empty value from this card.
                    if (!receipt.imageUrl.isNullOrBlank()) {
                        IconButton(onClick = { selectedImageUri.value = receipt.imageUrl }) {
                            Icon(Icons.Default.Search, contentDescription = null)
                        }
                    }
                    // Admins can put a handled receipt back to pending
                    if (isFinanceAdmin && receipt.status != ReceiptStatus.PENDING) {
                        IconButton(onClick = { onUpdateStatus(receipt.id, ReceiptStatus.PENDING) }) {
                            Icon(Icons.Default.Refresh, contentDescription = null)
                        }
                    }
                    // Delete is offered on every pending receipt whatever the role, and on every
                    // status for admins; a non-admin never sees it on an approved or rejected
                    // receipt. The click only records the id in showDeleteConfirm, leaving
                    // confirmation and deletion to whoever reads that state.
                    if (receipt.status == ReceiptStatus.PENDING || isFinanceAdmin) {
                        IconButton(onClick = { showDeleteConfirm.value = receipt.id }) {
                            Icon(Icons.Default.Delete, contentDescription = null)
                        }
                    }
                }
            }
        }
        // This condition is the complement of the Refresh check for admins. An admin on a PENDING
        // receipt gets Delete plus approve and reject, while on APPROVED gets Refresh plus Delete.
        // A non-admin on PENDING gets only Delete, plus search when an image exists.
        if (isFinanceAdmin && receipt.status == ReceiptStatus.PENDING) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Both buttons carry weight(1f) inside a spacedBy(8dp) row, so they split the
                // width equally with an 8dp gap.
                Button(
                    onClick = { onUpdateStatus(receipt.id, ReceiptStatus.APPROVED) },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2E7D32))
                ) {
                    Text("Goedkeuren")
                }
                Button(
                    onClick = { onUpdateStatus(receipt.id, ReceiptStatus.REJECTED) },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) {
                    Text("Afkeuren")
                }
            }
        }
    }
}

// Gekleurd label met de status van een bon, in de kleur van die status.
@Composable
internal fun StatusBadge(status: ReceiptStatus) {
    // The background comes straight from status.colorHex, while the text stays white for every
    // status.
    Text(
        text = status.label,
        modifier = Modifier
            .background(Color(status.colorHex), RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = Color.White,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}
