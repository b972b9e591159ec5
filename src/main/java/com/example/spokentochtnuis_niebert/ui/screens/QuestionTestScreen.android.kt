/*
 * Shows a Google Map where a tap picks a point: the tap is stored in local state and its latitude
 * and longitude go to the caller.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState

@Composable
fun ParticipantMapTestView(
    modifier: Modifier,
    onLocationSelected: (Double, Double) -> Unit
) {
    val groningen = LatLng(53.2194, 6.5665)
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(groningen, 9f)
    }
    // Null until the first tap, so no marker is drawn at the start.
    var selectedLocation by remember { mutableStateOf<LatLng?>(null) }

    GoogleMap(
        modifier = modifier,
        cameraPositionState = cameraPositionState,
        onMapClick = { latLng ->
            selectedLocation = latLng
            onLocationSelected(latLng.latitude, latLng.longitude)
        }
    ) {
        // Only one marker is drawn, so each new tap moves it rather than adding another.
        selectedLocation?.let { pos ->
            Marker(state = MarkerState(position = pos))
        }
    }
}
