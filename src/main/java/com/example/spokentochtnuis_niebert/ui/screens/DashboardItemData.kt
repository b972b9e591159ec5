/*
 * Pairs a dashboard label with an optional vector icon or drawable resource, both defaulting to
 * null.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.DrawableResource

data class DashboardItemData(val label: String, val icon: ImageVector? = null, val iconRes: DrawableResource? = null)
