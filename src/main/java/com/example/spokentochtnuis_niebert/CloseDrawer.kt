/*
 * Closes the given Material 3 drawer, suspending until closing finishes.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
