package com.example.spokentochtnuis_niebert.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * De vorm van de onderbalk: een rechthoek met een halve cirkel (straal cutoutRadius, in px)
 * uitgesneden in het midden van de bovenrand, waar de middelste knop in valt.
 */
class BottomBarCutoutShape(private val cutoutRadius: Float) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val centerX = size.width / 2f
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(centerX - cutoutRadius, 0f)
            // Zelfde boog als de rand in SpokentochtBottomBar: van links via onder naar rechts.
            arcTo(
                rect = Rect(center = Offset(centerX, 0f), radius = cutoutRadius),
                startAngleDegrees = 180f,
                sweepAngleDegrees = -180f,
                forceMoveTo = false
            )
            lineTo(size.width, 0f)
            lineTo(size.width, size.height)
            lineTo(0f, size.height)
            close()
        }
        return Outline.Generic(path)
    }
}
