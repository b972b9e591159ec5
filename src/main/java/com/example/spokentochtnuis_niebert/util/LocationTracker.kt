package com.example.spokentochtnuis_niebert.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.flow.Flow

// Een GPS-positie van het toestel
data class GpsLocation(val latitude: Double, val longitude: Double)

// Levert de posities van het toestel zolang de flow verzameld wordt
interface LocationTracker {
    fun getLocations(): Flow<GpsLocation>
    fun stopTracking()
}

// De tracker van dit platform, één per compositie
@Composable
fun rememberLocationTracker(): LocationTracker {
    val context = LocalContext.current
    return remember(context) { AndroidLocationTracker(context) }
}
