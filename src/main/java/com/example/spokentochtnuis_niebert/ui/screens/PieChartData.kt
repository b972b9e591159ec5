/*
 * One pie chart slice: its label, integer value and drawing color.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.ui.graphics.Color

data class PieChartData(
    val label: String,
    val value: Int,
    val color: Color
)
