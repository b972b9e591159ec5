/*
 * Renders a bold caption inside a RowScope, picking one of two fixed texts from an observed
 * boolean state.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight

class FinishedLabel (private val isFinished: State<Boolean>,

) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading isFinished.value here makes Compose redraw this text whenever the state changes.
        // True selects the first caption.
        Text(
            text = if (isFinished.value) "HEROPEN DE TOCHT" else "OFFICIEEL AFSLUITEN",
            fontWeight = FontWeight.ExtraBold
        )
    }
}
