/*
 * Shows the participation menu: a status line and four full-width buttons that hand navigation
 * back to the caller through lambdas. The only logic is the enabled check on INSCHRIJVEN and the
 * status-to-text mapping in registrationStatusText. That mapping can take an optional opening date
 * to make the not-yet-open message more specific.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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

import com.example.spokentochtnuis_niebert.data.RegistrationStatus
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * Het deelnamemenu: inschrijven (alleen als de inschrijving open is), de startlijsten, de info en
 * de regels.
 */
@Composable
fun DeelnameMenuScreen(
    status: RegistrationStatus,
    navigateHome: () -> Unit,
    navigateToInschrijven: () -> Unit,
    navigateToStartlijst: () -> Unit,
    navigateToInfo: () -> Unit,
    navigateToRegels: () -> Unit
) {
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
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "DEELNAME",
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
                    // No opening date is passed here, so NOT_YET_OPEN always shows the generic
                    // "nog niet open" text on this screen.
                    Text(
                        registrationStatusText(status),
                        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                        color = Color.LightGray,
                        textAlign = TextAlign.Center
                    )
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Only OPEN enables this button. NOT_YET_OPEN, CLOSED_EXPIRED,
                        // TEMPORARILY_CLOSED and FULLY_BOOKED all show it disabled, while the
                        // other three buttons are always enabled.
                        DeelnameMenuButton("INSCHRIJVEN", enabled = status == RegistrationStatus.OPEN, onClick = navigateToInschrijven)
                        DeelnameMenuButton("STARTLIJSTEN", onClick = navigateToStartlijst)
                        DeelnameMenuButton("INFO", onClick = navigateToInfo)
                        DeelnameMenuButton("REGELS", onClick = navigateToRegels)
                    }
                }
            }
        }

        // The home button overlaps the left spacer of the title row, using the same status bar and
        // 16dp padding.
        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = navigateHome,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}

@Composable
private fun DeelnameMenuButton(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    // The fixed 64dp height keeps all four buttons the same size whatever their label. Because
    // enabled defaults to true, only INSCHRIJVEN passes it.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().height(64.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
    ) {
        Text(label, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

// De stand van de inschrijving in woorden; ook gebruikt door het inschrijfscherm.
internal fun registrationStatusText(status: RegistrationStatus, openingDate: String = ""): String = when (status) {
    // The when is an expression with no else branch, so it must name every RegistrationStatus
    // value. Adding a value will not compile until a branch is added here.
    RegistrationStatus.OPEN -> "De inschrijving is open"
    // A blank or omitted openingDate falls back to the generic text. For example, passing a
    // non-blank date string gives "De inschrijving opent op" followed by exactly that string.
    RegistrationStatus.NOT_YET_OPEN ->
        if (openingDate.isBlank()) "De inschrijving is nog niet open" else "De inschrijving opent op $openingDate"
    RegistrationStatus.CLOSED_EXPIRED -> "De inschrijving is gesloten"
    RegistrationStatus.TEMPORARILY_CLOSED -> "De inschrijving is tijdelijk gesloten"
    RegistrationStatus.FULLY_BOOKED -> "Vol: alle plekken zijn bezet"
}
