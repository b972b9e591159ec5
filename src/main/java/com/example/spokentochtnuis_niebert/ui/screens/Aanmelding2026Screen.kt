/*
 * Shows a static, full-screen notice that registration for the 2026 tocht is not yet open, as a
 * bold red heading over a grey paragraph, centred on a black-to-dark-red vertical gradient. It
 * holds no state and takes no callbacks.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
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
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed

@Composable
fun Aanmelding2026Screen(modifier: Modifier = Modifier) {
    // The caller's modifier is applied first and fillMaxSize after it, so the gradient background
    // covers whatever area that leaves.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(brush = Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202)))),
        contentAlignment = Alignment.Center
    ) {
        // CenterHorizontally centres each child, while TextAlign.Center also centres every wrapped
        // line inside the long paragraph.
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "AANMELDING TOCHT 2026", 
                color = BloodRed, 
                fontSize = 28.sp, 
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // Fixed 16dp gap separating the heading from the explanatory text.
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                "De inschrijvingen voor de tocht van 2026 zijn nog niet geopend. Houd de website en deze app in de gaten voor de laatste updates!",
                color = Color.LightGray,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
