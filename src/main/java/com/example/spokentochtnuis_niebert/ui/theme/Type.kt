package com.example.spokentochtnuis_niebert.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import org.jetbrains.compose.resources.Font

import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.scary_font
import quaronex.shared.generated.resources.dagenteller
import quaronex.shared.generated.resources.welkom
import quaronex.shared.generated.resources.alarm_clock
import quaronex.shared.generated.resources.display

/**
 * 🖋️ BASIS TYPOGRAFIE
 * Hier zijn de standaard lettertype-instellingen voor Material 3.
 * We gebruiken de standaard fontFamily, maar passen de spatiering en lijnhoogte aan.
 */
val Typography = Typography(
    bodyLarge = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        // Zestien sp is prima voor leesbaarheid
        fontSize = 16.sp,
        letterSpacing = 0.5.sp,
        lineHeight = 24.sp
    )
)

// ==========================================
// 🕯️ SPOKENTOCHT SPECIFIEKE LETTERTYPES
// ==========================================

/**
 * Herbruikbare properties om de gegenereerde Font-resources aan te roepen.
 */
val ScaryFontFamily: FontFamily
    @Composable get() = FontFamily(Font(Res.font.scary_font))

val DagentellerFontFamily: FontFamily
    @Composable get() = FontFamily(Font(Res.font.dagenteller))

val WelkomFontFamily: FontFamily
    @Composable get() = FontFamily(Font(Res.font.welkom))

val AlarmClockFontFamily: FontFamily
    @Composable get() = FontFamily(Font(Res.font.alarm_clock))

val DisplayFontFamily: FontFamily
    @Composable get() = FontFamily(Font(Res.font.display))
