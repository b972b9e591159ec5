/*
 * Builds a phonebook from two sources, accounts and participant groups, and shows them as two
 * headed sections of expandable contact cards. Both lists are mapped to Contact values on every
 * recomposition. Each Contact is then handed to PhonebookContactCard, which keeps its own open
 * state and shows the details along with the five action callbacks. The callbacks receive strings
 * and run in the caller, so the screen itself starts no call or message. Both section headers stay
 * visible even when their list is empty.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * Het telefoonboek: de organisatie (alle accounts behalve deelnemers) en de deelnemende groepen.
 * Een kaart klapt open met bellen, sms, WhatsApp, e-mail en delen.
 */
@Composable
fun PhonebookScreen(
    modifier: Modifier = Modifier,
    users: List<User>,
    groups: List<ParticipantGroup>,
    onBack: () -> Unit,
    onCall: (String) -> Unit,
    onSMS: (String) -> Unit,
    onWhatsApp: (String) -> Unit,
    onEmail: (String) -> Unit,
    onShare: (String) -> Unit
) {
    // Deelnemersaccounts staan er al als groep in.
    val staffContacts = users.filter { it.role != UserRole.DEELNEMER }.map { user ->
        Contact(
            name = user.fullName,
            number = user.phoneNumber,
            email = user.email,
            description = user.functionDescription.ifBlank { user.role.name }
        )
    }
    // Each group becomes a Contact marked as a participant, with the group's fullName as its
    // description. A blank groupName falls back to "Groep " plus the id, so id "7" shows as "Groep
    // 7".
    val groupContacts = groups.map { group ->
        Contact(
            name = group.groupName.ifBlank { "Groep ${group.id}" },
            number = group.phoneNumber,
            email = group.contactEmail,
            description = group.fullName,
            isParticipant = true
        )
    }

    // The caller's modifier is applied to the outer Box first, before fillMaxSize and the
    // background.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))
    ) {
        // statusBarsPadding keeps the header and both sections below the status bar.
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leaves room for the overlaid nav button. The spacer on the other side keeps the
                // weighted title centred.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "TELEFOONBOEK",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // The sections run header, staff cards, header, group cards, all in one scrolling list
            // with 100dp of bottom padding.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                item {
                    Text("ORGANISATIE", modifier = Modifier.padding(vertical = 8.dp), color = BloodRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                }
                // Staff cards come first, in the order of users after the role filter.
                items(staffContacts) { contact ->
                    PhonebookContactCard(contact, onCall, onSMS, onWhatsApp, onEmail, onShare)
                }
                item {
                    Text("DEELNEMERS", modifier = Modifier.padding(vertical = 8.dp), color = BloodRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                }
                // Group cards follow, in the order of groups.
                items(groupContacts) { contact ->
                    PhonebookContactCard(contact, onCall, onSMS, onWhatsApp, onEmail, onShare)
                }
            }
        }

        // Declared last so it draws over the header. Tapping it calls onBack.
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}

// Een contactkaart die bij een tik openklapt; elke kaart houdt zijn eigen open-stand bij.
@Composable
private fun PhonebookContactCard(
    contact: Contact,
    onCall: (String) -> Unit,
    onSMS: (String) -> Unit,
    onWhatsApp: (String) -> Unit,
    onEmail: (String) -> Unit,
    onShare: (String) -> Unit
) {
    // remember ties the open state to this card only while it is composed. A card scrolled out of
    // the lazy list may be disposed and come back closed.
    var expanded by remember { mutableStateOf(false) }

    // The whole card is the tap target, and each tap flips expanded.
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { expanded = !expanded },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(contact.name, modifier = Modifier.weight(1f), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // The arrow only mirrors expanded. A null content description marks it as
                // decorative for accessibility.
                Icon(if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown, null, tint = BloodRed)
            }
            // AnimatedVisibility animates the details in and out instead of switching them
            // instantly. The details are only composed while they are visible or animating.
            AnimatedVisibility(visible = expanded) {
                ExpandableContactCardDetails(contact, onCall, onSMS, onWhatsApp, onEmail, onShare)
            }
        }
    }
}
