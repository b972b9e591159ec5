/*
 * Draws a round 48 dp IconButton filled with OrangeBorder and shows a white icon inside it. The
 * caller's modifier comes first in the chain, so padding the caller adds sits outside the orange
 * circle rather than shrinking it.
 */
package com.example.spokentochtnuis_niebert.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import com.example.spokentochtnuis_niebert.ui.theme.OrangeBorder

/**
 * Ronde oranje terug-/homeknop linksboven op de schermen.
 * Zonder icoon toont hij een terugpijl als isLeft gezet is, anders het home-icoon.
 */
@Composable
fun OrangeNavButton(
    icon: ImageVector?,
    isLeft: Boolean = false,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Size comes before background, so the circle is painted over the full 48 dp.
    IconButton(
        onClick = onClick,
        modifier = modifier
            .size(48.dp)
            .background(OrangeBorder, CircleShape)
    ) {
        // The content description is always "Terug", even when the home icon or a custom icon is
        // shown.
        Icon(
            imageVector = icon ?: if (isLeft) Icons.AutoMirrored.Filled.ArrowBack else Icons.Default.Home,
            contentDescription = "Terug",
            tint = Color.White
        )
    }
}
