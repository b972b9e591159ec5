/*
 * Renders a menu with no state of its own: a gradient backdrop, a title row, two full-width
 * buttons and a corner navigation button. Each press calls straight through to one of the three
 * lambdas the caller passes in. The Box stacks the navigation button over the column, so the title
 * row reserves room for it on both sides.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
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

import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * Het beginscherm van ROUTE 2026: een knop naar de kaart om de route te beheren en een knop naar
 * de vragentest.
 */
@Composable
fun RouteScreen(
    onBackClick: () -> Unit,
    onNavigateToBeheerKaart: () -> Unit,
    onNavigateToQuestionTest: () -> Unit
) {
    // A Box rather than a Column sits at the top level so OrangeNavButton, composed last, is drawn
    // over the content and can be aligned to the top-left corner. The gradient runs from black at
    // the top to a dark red at the bottom.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))
    ) {
        // statusBarsPadding keeps the title and list below the system status bar. The overlay
        // button applies the same inset separately because it sits outside this Column.
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The two 60 dp spacers are equal, so the weighted title stays centred on the
                // screen width while the left one keeps it clear of the overlaid navigation
                // button.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "ROUTE 2026",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // The 100 dp bottom content padding leaves empty space after the last button when the
            // list is scrolled to its end.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                // Both buttons live in one item, so the list scrolls them as a single block with a
                // 16 dp gap between them.
                item {
                    Button(
                        onClick = onNavigateToBeheerKaart,
                        modifier = Modifier.fillMaxWidth().height(64.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                    ) {
                        Text("KAART BEHEREN", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(
                        onClick = onNavigateToQuestionTest,
                        modifier = Modifier.fillMaxWidth().height(64.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                    ) {
                        Text("VRAGEN TESTEN", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // Padding of 16 dp after the status bar inset matches the header Row's padding, so the
        // button lands in the space of the title row's left spacer.
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onBackClick,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}
