/*
 * Opens the given Material 3 drawer, suspending until opening finishes.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
