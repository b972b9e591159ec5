package com.example.spokentochtnuis_niebert.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color

/**
 * 🎨 HORROR COLOR SCHEME (Material 3)
 * Dit is het hoofdschema dat bepaalt hoe alle standaard Compose
 * componenten (zoals Knoppen of Schuifbalken) eruit horen te zien.
 */
private val SpokentochtColorScheme = darkColorScheme(
    // PRIMAIR
    primary = BloodRed,
    onPrimary = Color.White,

    // SECUNDAIR
    secondary = CyanBlue,
    onSecondary = Color.Black,

    // TERTIAIR
    tertiary = OrangeBorder,

    // BACKGROUNDS: Zorgt dat standaard oppervlakken donker zijn
    background = Color.Black,
    onBackground = Color.White,
    surface = DarkBackground,
    onSurface = Color.White
)

/**
 * 🎭 SPOKENTOCHTTHEME WRAPPER
 * Legt het kleurenschema en de typografie over de meegegeven inhoud.
 */
@Composable
fun SpokentochtTheme(
    content: @Composable () -> Unit
) {
    // The scheme is always dark, whatever the system setting, with no light or dynamic variant.
    // The typography only sets bodyLarge, so all other text styles keep the Material 3 defaults.
    MaterialTheme(
        colorScheme = SpokentochtColorScheme,
        typography = Typography,
        content = content
    )
}
