package com.example.spokentochtnuis_niebert.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 🎨 KLEUR PALET
 * Hier staan de hex-codes voor de sfeer van de app.
 */
val BloodRed = Color(0xFF880808)      // Donker bloedrood
/**
 * Used as the theme's surface colour; the background itself stays pure black, so surfaces sit
 * slightly lighter.
 */
val DarkBackground = Color(0xFF1A1A1A) // Bijna zwart
val CyanBlue = Color(0xFF00BCD4)      // Cyaan
val OrangeBorder = Color(0xFFFF9800)  // Oranje

// De standaard Material 3 kleuren
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)
