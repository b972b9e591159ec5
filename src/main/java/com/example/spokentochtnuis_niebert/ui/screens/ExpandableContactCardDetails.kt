/*
 * Shows the expanded part of a contact card: the description, phone number and email as grey text
 * lines, a faint divider, then a row of five icon buttons. Each text line appears only when its
 * field is not blank. The phone, SMS and WhatsApp buttons hand the contact's number to their
 * callbacks, the email button hands over the email, and the share button hands over a built text.
 * The caller decides what each action does.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AnimatedVisibilityScope.ExpandableContactCardDetails(contact: Contact, onCallClick: (String) -> Unit, onSmsClick: (String) -> Unit, onWhatsAppClick: (String) -> Unit, onEmailClick: (String) -> Unit, onShareClick: (String) -> Unit) {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Spacer(modifier = Modifier.height(12.dp))
        // The label depends on isParticipant: a participant gets "Naam: " before the description,
        // and any other contact with description "Leader" shows "Rol: Leader".
        if (contact.description.isNotBlank()) Text(text = (if (contact.isParticipant) "Naam: " else "Rol: ") + contact.description, color = Color.LightGray, fontSize = 14.sp)
        if (contact.number.isNotBlank()) Text(text = "Tel: ${contact.number}", color = Color.LightGray, fontSize = 14.sp)
        if (contact.email.isNotBlank()) Text(text = "Email: ${contact.email}", color = Color.LightGray, fontSize = 14.sp)
        Spacer(modifier = Modifier.height(16.dp))
        HorizontalDivider(color = Color.Gray.copy(alpha = 0.2f))
        Spacer(modifier = Modifier.height(16.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
            // The click lambda is remembered with the contact and callback as keys, so it is
            // rebuilt only when one of them changes. A blank number makes the tap do nothing, and
            // the SMS and WhatsApp buttons behave the same way.
            IconButton(onClick = remember(contact, onCallClick) { {
                if (contact.number.isNotBlank()) onCallClick(contact.number)
            } }) { Icon(Icons.Default.Phone, contentDescription = "Bellen", tint = Color.White, modifier = Modifier.size(28.dp)) }
            IconButton(onClick = remember(contact, onSmsClick) { {
                if (contact.number.isNotBlank()) onSmsClick(contact.number)
            } }) { Icon(Icons.Default.Send, contentDescription = "SMS", tint = Color.White, modifier = Modifier.size(26.dp)) }
            IconButton(onClick = remember(contact, onWhatsAppClick) { {
                if (contact.number.isNotBlank()) onWhatsAppClick(contact.number)
            } }) { Icon(Icons.Default.Chat, contentDescription = "WhatsApp", tint = Color.White, modifier = Modifier.size(26.dp)) }
            // This button checks the email, not the number, so for a contact with only a phone
            // number a tap here does nothing.
            IconButton(onClick = remember(contact, onEmailClick) { {
                if (contact.email.isNotBlank()) onEmailClick(contact.email)
            } }) { Icon(Icons.Default.Email, contentDescription = "Email", tint = Color.White, modifier = Modifier.size(26.dp)) }
            // Unlike the other buttons this one has no blank check. It always calls onShareClick,
            // and an empty field still yields its label line, for example "Email: " with nothing
            // after it.
            IconButton(onClick = remember(contact, onShareClick) { {
                onShareClick("Contact Spokentocht:\nNaam: ${contact.name}\nTel: ${contact.number}\nEmail: ${contact.email}")
            } }) { Icon(Icons.Default.Share, contentDescription = "Delen", tint = Color.White, modifier = Modifier.size(26.dp)) }
        }
    }
}
