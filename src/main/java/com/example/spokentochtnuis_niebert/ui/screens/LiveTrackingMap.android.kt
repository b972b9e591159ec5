/*
 * Draws a Google Map with layers that can each be switched on or off: live participant markers,
 * board member markers, act markers, and polylines for two routes. Each marker icon is a coloured
 * circle with a short text label, drawn to a bitmap by createNumberedMarker. While
 * selectingGroupId is set, a tap on the map reports its coordinates for that group. A dimmed
 * "loading" overlay covers the map until the map reports it has loaded. The camera starts at a
 * fixed point at zoom 14 and then keeps the user's pan and zoom.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import android.graphics.Bitmap
import android.graphics.Canvas as AndroidCanvas
import android.graphics.Color as AndroidColor
import android.graphics.Paint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.spokentochtnuis_niebert.data.ActInfo
import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.LiveLocation
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.RoutePoint
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState

/**
 * All data and toggles come from the caller; the only local state is the loaded flag and the
 * camera.
 */
@Composable
fun LiveTrackingMap(
    modifier: Modifier,
    groups: List<ParticipantGroup>,
    acts: List<ActInfo>,
    ghostGroups: List<GhostGroup>,
    boardLocations: List<LiveLocation>,
    routeAPoints: List<RoutePoint>,
    routeBPoints: List<RoutePoint>,
    showParticipants: Boolean,
    showBoard: Boolean,
    showActs: Boolean,
    showRouteA: Boolean,
    showRouteB: Boolean,
    isSatellite: Boolean,
    selectingGroupId: String?,
    onLocationSelected: (String, Double, Double) -> Unit,
    onGhostGroupClick: (GhostGroup) -> Unit
) {
    // Set to true once by onMapLoaded and never reset, so the overlay shows only on first load.
    var isMapLoaded by remember { mutableStateOf(false) }
    val defaultLocation = LatLng(53.149004984104536, 6.300518196744243)
    // The initializer runs only once per remembered state, so later recompositions keep the user's
    // pan and zoom.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(defaultLocation, 14f)
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Map type follows isSatellite on each recomposition.
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraPositionState,
            properties = MapProperties(mapType = if (isSatellite) MapType.SATELLITE else MapType.NORMAL),
            onMapClick = { latLng ->
                if (selectingGroupId != null) onLocationSelected(selectingGroupId, latLng.latitude, latLng.longitude)
            },
            onMapLoaded = { isMapLoaded = true }
        ) {
            // Participants need both isGpsActive and a nonzero latitude. Labels use the id's last
            // two characters, so "G-12" shows "12" but "G-7" shows "-7".
            if (showParticipants) {
                // A latitude of exactly 0.0 is treated as "no fix yet", so such groups are left
                // off the map instead of being drawn at the equator.
                groups.filter { it.isGpsActive && it.latitude != 0.0 }.forEach { group ->
                    Marker(
                        state = MarkerState(position = LatLng(group.latitude, group.longitude)),
                        title = group.groupName,
                        icon = createNumberedMarker(group.id.takeLast(2), AndroidColor.parseColor("#4CAF50"))
                    )
                }
            }
            // Board markers have no GPS flag; only the zero-latitude check filters them, and their
            // label is the initials as given.
            if (showBoard) {
                boardLocations.filter { it.latitude != 0.0 }.forEach { loc ->
                    Marker(
                        state = MarkerState(position = LatLng(loc.latitude, loc.longitude)),
                        title = loc.groupName,
                        icon = createNumberedMarker(loc.initials, AndroidColor.BLUE)
                    )
                }
            }
            // These use the name's first two characters as a label. Returning true from onClick
            // consumes the tap, so the map skips its default camera move and info window, and only
            // onGhostGroupClick runs.
            if (showActs) {
                ghostGroups.filter { it.latitude != 0.0 }.forEach { group ->
                    Marker(
                        state = MarkerState(position = LatLng(group.latitude, group.longitude)),
                        title = group.name,
                        icon = createNumberedMarker(group.name.take(2), AndroidColor.RED),
                        onClick = {
                            onGhostGroupClick(group)
                            true
                        }
                    )
                }
            }
            // The empty check keeps an empty Polyline from being added.
            if (showRouteA && routeAPoints.isNotEmpty()) {
                // Points are mapped from lat/lng in list order and joined with round joints, 12px
                // wide, at 0.8 alpha.
                Polyline(points = routeAPoints.map { LatLng(it.lat, it.lng) }, color = Color.Red.copy(alpha = 0.8f), jointType = JointType.ROUND, width = 12f)
            }
            if (showRouteB && routeBPoints.isNotEmpty()) {
                // Drawn after route A, so where the two routes overlap, B lies on top.
                Polyline(points = routeBPoints.map { LatLng(it.lat, it.lng) }, color = Color.Cyan.copy(alpha = 0.8f), jointType = JointType.ROUND, width = 12f)
            }
        }
        // Drawn after the map in the same Box, so it overlays the map until onMapLoaded fires.
        if (!isMapLoaded) {
            // The half-transparent black layer also catches taps, so the map cannot be used until
            // it has loaded.
            Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)), contentAlignment = Alignment.Center) {
                Text(text = "Kaart laden...", color = Color.White)
            }
        }
    }
}

/**
 * Builds a 110x110 filled circle with white label text. A new bitmap is created for every marker
 * on each recomposition.
 */
private fun createNumberedMarker(name: String, color: Int): BitmapDescriptor {
    // The diameter in pixels; the circle's centre and radius and the text position all derive from
    // it.
    val size = 110
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = AndroidCanvas(bitmap)
    val paint = Paint().apply { this.color = color; isAntiAlias = true }
    // Radius size/2 at the centre, 55 at 55, so the circle touches all four edges and the corners
    // stay transparent.
    canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
    // Centre alignment makes the x passed to drawText the horizontal middle of the label; fake
    // bold thickens the default typeface.
    val textPaint = Paint().apply { this.color = AndroidColor.WHITE; textSize = 34f; textAlign = Paint.Align.CENTER; isFakeBoldText = true }
    // drawText positions by baseline, so shifting it 12px down roughly centres the 34px text in
    // the circle.
    canvas.drawText(name, size / 2f, size / 2f + 12f, textPaint)
    // Wraps the bitmap as a marker icon; the bitmap is not reused after this.
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}
