/*
 * Renders a full-screen page with the given title in large bold BloodRed text above a fixed Dutch
 * notice that the page is in development.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed

@Composable
fun PlaceholderScreen(
    title: String,
    onBack: () -> Unit
) {
    // The Box fills the screen and centres its Column both ways, over a top-to-bottom gradient
    // that starts in black.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202)))),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            // The title is shown exactly as passed, so an empty string leaves only the notice.
            Text(text = title, color = BloodRed, fontSize = 32.sp, fontWeight = FontWeight.Bold)
            Text(text = "Deze pagina is in ontwikkeling.", color = Color.White, fontSize = 16.sp)
        }
    }
}
