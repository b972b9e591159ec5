/*
 * Builds a ticket outline: a rectangle whose corners are cut inward by quarter circles, with a
 * half-circle notch in each side edge at 73.5% of the height. The path runs clockwise, and each
 * arc sweeps counter-clockwise around a point on the border, so it bites into the shape.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class TicketShape : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val path = Path()
        val cornerRadius = with(density) { 28.dp.toPx() }
        // With both radii at 28dp, the edges only run forward when the height is at least about
        // 212dp (0.265 × height ≥ 56dp) and the width is at least 56dp.
        val notchRadius = with(density) { 28.dp.toPx() }
        // Vertical position of the half-circle notches cut into both sides
        val notchCenterY = size.height * 0.735f

        path.moveTo(cornerRadius, 0f)
        path.lineTo(size.width - cornerRadius, 0f)
        path.arcTo(Rect(size.width - cornerRadius, -cornerRadius, size.width + cornerRadius, cornerRadius), 180f, -90f, false)
        path.lineTo(size.width, notchCenterY - notchRadius)
        // For example, with a height of 400px and a radius of 56px, the centre is at 294px and the
        // notch spans 238 to 350; the sweep from 270° to 90° passes 180°, which lies inside the
        // edge.
        path.arcTo(Rect(size.width - notchRadius, notchCenterY - notchRadius, size.width + notchRadius, notchCenterY + notchRadius), 270f, -180f, false)
        path.lineTo(size.width, size.height - cornerRadius)
        path.arcTo(Rect(size.width - cornerRadius, size.height - cornerRadius, size.width + cornerRadius, size.height + cornerRadius), 270f, -90f, false)
        path.lineTo(cornerRadius, size.height)
        path.arcTo(Rect(-cornerRadius, size.height - cornerRadius, cornerRadius, size.height + cornerRadius), 0f, -90f, false)
        path.lineTo(0f, notchCenterY + notchRadius)
        path.arcTo(Rect(-notchRadius, notchCenterY - notchRadius, notchRadius, notchCenterY + notchRadius), 90f, -180f, false)
        path.lineTo(0f, cornerRadius)
        path.arcTo(Rect(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius), 90f, -90f, false)
        path.close()

        return Outline.Generic(path)
    }
}
