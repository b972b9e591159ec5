/*
 * Shows a full-screen page with FOTO'S as its header and a home button in the top-left corner,
 * with nothing below the header. It uses the same header layout as the other screens here.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * Het fotoalbum. Er is nog geen bron voor foto's, dus het scherm toont alleen de titel en de
 * terugknop.
 */
@Composable
fun AlbumScreen(
    onBackClick: () -> Unit
) {
    // The gradient Box fills the screen and lets the home button lie over the header row.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))
    ) {
        // statusBarsPadding moves the header below the system status bar.
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Houdt de titel vrij van de terugknop die linksboven over deze rij ligt.
                Spacer(modifier = Modifier.width(60.dp))
                // weight(1f) gives the title all width left between the two spacers.
                Text(
                    "FOTO'S",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                // This spacer matches the left one so that the weighted title stays centred.
                Spacer(modifier = Modifier.width(60.dp))
            }
        }

        // It is drawn last in the Box, so it sits above the header. A tap only calls onBackClick.
        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = onBackClick,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}
