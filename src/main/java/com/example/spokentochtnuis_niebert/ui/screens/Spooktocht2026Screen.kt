/*
 * Shows a full-screen title screen with a home button in the top-left corner, a two-line blood-red
 * heading and a start button centred below it. It keeps no state and only forwards taps to the
 * caller's callbacks: onBack for the home button and onStartClicked for the start button.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed

@Composable
fun Spooktocht2026Screen(onBack: () -> Unit, onStartClicked: () -> Unit) {
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // This half-transparent gray over the black base gives a dim gray backdrop, and because it
        // comes first it is drawn beneath the controls.
        Box(modifier = Modifier.fillMaxSize().background(Color.DarkGray.copy(alpha = 0.5f)))

        OrangeNavButton(
            icon = Icons.Filled.Home,
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )

        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The line break splits the heading in two, and a 60sp line height, 4sp above the font
            // size, keeps the lines close.
            Text(
                text = "SPOOKTOCHT\n2026",
                color = BloodRed,
                fontSize = 56.sp,
                textAlign = TextAlign.Center,
                lineHeight = 60.sp
            )

            Spacer(modifier = Modifier.height(48.dp))

            Button(
                onClick = onStartClicked,
                modifier = Modifier.height(64.dp).width(250.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = BloodRed
                )
            ) {
                Text("De tocht begint", fontSize = 28.sp)
            }
        }
    }
}
