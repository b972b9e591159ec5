/*
 * Shows one card per ghost group with its budget, the sum of its approved receipts and what
 * remains, followed by one card per receipt. isFinanceAdmin is worked out once per composition and
 * passed to every group and receipt card. Status changes go from the receipt cards to
 * onUpdateStatus. Deleting goes through ReceiptDialogs, which shares two remembered states with
 * the cards and is placed after the main Box.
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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

import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.Receipt
import com.example.spokentochtnuis_niebert.data.ReceiptStatus
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * De budgetten: per spookgroep het budget en wat er aan goedgekeurde bonnen tegenover staat, en
 * daaronder alle bonnen. De penningmeester (financeAdminUsername) en de hoofdbeheerder passen een
 * budget aan en handelen bonnen af.
 */
@Composable
fun BudgetScreen(
    modifier: Modifier = Modifier,
    currentUser: User?,
    groups: List<GhostGroup>,
    receipts: List<Receipt>,
    financeAdminUsername: String?,
    onUpdateStatus: (String, ReceiptStatus) -> Unit,
    onDeleteReceipt: (String) -> Unit,
    onSaveGroupBudget: (String, Double) -> Unit,
    onNavigateToHome: () -> Unit
) {
    // When financeAdminUsername is null, no username can equal it and only MAIN_ADMIN passes. With
    // no logged-in user, nobody passes.
    val isFinanceAdmin = currentUser != null &&
        (currentUser.username == financeAdminUsername || currentUser.role == UserRole.MAIN_ADMIN)
    // These two states are held here rather than in the cards, so the same values reach every
    // ReceiptCard and ReceiptDialogs.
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
                    "BUDGET",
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
                // This header item is always present, even when both lists are empty.
                item {
                    // A null and a blank finance admin name both read as niet ingesteld.
                    Text(
                        "Penningmeester: " + (financeAdminUsername?.ifBlank { null } ?: "niet ingesteld"),
                        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                        color = Color.LightGray,
                        textAlign = TextAlign.Center
                    )
                    Text("SPOOKGROEPEN", modifier = Modifier.padding(vertical = 8.dp), color = BloodRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    if (groups.isEmpty()) {
                        Text("Nog geen spookgroepen.", color = Color.Gray)
                    }
                }
                // spent sums only APPROVED receipts that carry this group's id, and receipts with
                // any other status are ignored. For example, a budget of 100.0 with approved
                // receipts of 30.0 and 25.5 and a pending 10.0 gives spent 55.5 and Over 44.5. A
                // group without approved receipts gets 0.0.
                items(groups) { group ->
                    val spent = receipts.filter { it.groupId == group.id && it.status == ReceiptStatus.APPROVED }.sumOf { it.amount }
                    GhostGroupBudgetCard(group, spent, isFinanceAdmin, onSaveGroupBudget)
                }
                item {
                    Text("BONNEN", modifier = Modifier.padding(vertical = 8.dp), color = BloodRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    if (receipts.isEmpty()) {
                        Text("Nog geen bonnen.", color = Color.Gray)
                    }
                }
                // Every receipt is listed here, across all groups and all statuses.
                items(receipts) { receipt ->
                    ReceiptCard(isFinanceAdmin, receipt, onUpdateStatus, selectedImageUri, showDeleteConfirm)
                }
            }
        }

        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onNavigateToHome,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }

    // It is called outside the Box, so the dialogs are not items of the scrolling list.
    ReceiptDialogs(selectedImageUri, showDeleteConfirm, onDeleteReceipt)
}

/**
 * Budget card for one group. The spent amount is computed by the caller and only displayed here.
 */
@Composable
private fun GhostGroupBudgetCard(
    group: GhostGroup,
    spent: Double,
    isFinanceAdmin: Boolean,
    onSaveGroupBudget: (String, Double) -> Unit
) {
    // Begint bij het opgeslagen budget en volgt dat als het verandert.
    var budgetText by remember(group.budget) { mutableStateOf(group.budget.toString()) }

    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // A blank group name falls back to the group id.
            Text(group.name.ifBlank { group.id }, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // Amounts use Double's default text, so a budget of 100 shows as € 100.0.
            Text("Budget: € ${group.budget}", color = Color.LightGray, fontSize = 14.sp)
            Text("Besteed: € $spent", color = Color.LightGray, fontSize = 14.sp)
            // Over turns negative when approved receipts exceed the budget; for example, 50.0
            // minus 60.0 shows -10.0.
            Text("Over: € ${group.budget - spent}", color = BloodRed, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Users who are not finance admins only see the figures.
            if (isFinanceAdmin) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The field only holds text, and nothing is stored until OPSLAAN is pressed.
                    // For example, 12,50 is saved as 12.5, while 1.000,50 becomes 1.000.50, fails
                    // to parse and is dropped.
                    OutlinedTextField(
                        value = budgetText,
                        onValueChange = { budgetText = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("Nieuw budget") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                    )
                    // Een bedrag dat geen getal is wordt niet opgeslagen; een komma telt als punt.
                    TextButton(onClick = {
                        budgetText.replace(',', '.').toDoubleOrNull()?.let { onSaveGroupBudget(group.id, it) }
                    }) {
                        Text("OPSLAAN", color = Color.White)
                    }
                }
            }
        }
    }
}
