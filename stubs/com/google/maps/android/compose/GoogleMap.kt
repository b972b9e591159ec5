// Stand-in for com.google.maps.android.compose (maps-compose), which needs Play services: GoogleMap, its camera
// state and settings. The real map never loads here, so this one lays its content over a plain background
// and turns taps into map clicks through a simple projection (see MapProjection).
package com.google.maps.android.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntSize
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.cos
import kotlin.math.pow

enum class MapType { NORMAL, SATELLITE }

data class MapProperties(val mapType: MapType = MapType.NORMAL)

/** Accepted for the call sites; the stand-in has no gestures besides taps and marker drags. */
data class MapUiSettings(
    val rotationGesturesEnabled: Boolean = true,
    val scrollGesturesEnabled: Boolean = true,
    val tiltGesturesEnabled: Boolean = true,
    val zoomControlsEnabled: Boolean = true,
    val zoomGesturesEnabled: Boolean = true,
)

class CameraPositionState(position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f)) {
    var position: CameraPosition by mutableStateOf(position)
}

@Composable
fun rememberCameraPositionState(init: CameraPositionState.() -> Unit = {}): CameraPositionState =
    remember { CameraPositionState().apply(init) }

/**
 * Screen position <-> LatLng for a map of [size] pixels whose centre shows the camera's target. At zoom z a
 * 360 degree span of longitude is 256 * 2^z pixels wide; a degree of latitude is 1 / cos(target latitude)
 * times as tall as one of longitude (equirectangular, close to Mercator near the target). [fromScreen] is the
 * exact inverse of [toScreen]. Both read the camera and size as state, so readers follow their changes.
 */
internal class MapProjection(private val camera: CameraPositionState, private val size: () -> IntSize) {
    private val target get() = camera.position.target
    private val pixelsPerDegreeLongitude get() = 256.0 * 2.0.pow(camera.position.zoom.toDouble()) / 360.0
    private val pixelsPerDegreeLatitude get() = pixelsPerDegreeLongitude / cos(Math.toRadians(target.latitude))

    fun toScreen(point: LatLng): Offset {
        val x = size().width / 2.0 + (point.longitude - target.longitude) * pixelsPerDegreeLongitude
        val y = size().height / 2.0 - (point.latitude - target.latitude) * pixelsPerDegreeLatitude
        return Offset(x.toFloat(), y.toFloat())
    }

    fun fromScreen(offset: Offset): LatLng = LatLng(
        latitude = target.latitude - (offset.y - size().height / 2.0) / pixelsPerDegreeLatitude,
        longitude = target.longitude + (offset.x - size().width / 2.0) / pixelsPerDegreeLongitude,
    )

    /** The length in pixels of [metres] along a meridian (a degree of latitude is about 111 320 m). */
    fun metresToPixels(metres: Double): Float = (metres / 111_320.0 * pixelsPerDegreeLatitude).toFloat()
}

/** The projection of the enclosing GoogleMap, for Marker, Polyline and Circle. */
internal val LocalMapProjection = staticCompositionLocalOf<MapProjection> { error("only inside GoogleMap") }

@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = rememberCameraPositionState(),
    properties: MapProperties = MapProperties(),
    uiSettings: MapUiSettings = MapUiSettings(),
    onMapClick: (LatLng) -> Unit = {},
    onMapLoaded: () -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    var size by remember { mutableStateOf(IntSize.Zero) }
    val projection = remember(cameraPositionState) { MapProjection(cameraPositionState) { size } }
    val currentOnMapClick by rememberUpdatedState(onMapClick)
    val currentOnMapLoaded by rememberUpdatedState(onMapLoaded)
    LaunchedEffect(Unit) { currentOnMapLoaded() }

    val background = if (properties.mapType == MapType.SATELLITE) Color(0xFF2E4634) else Color(0xFF263238)
    Box(
        modifier
            .testTag("GoogleMap")
            .clipToBounds()
            .background(background)
            .onSizeChanged { size = it }
            // Markers handle their own taps first and consume the ones their onClick returns true for.
            .pointerInput(Unit) { detectTapGestures { currentOnMapClick(projection.fromScreen(it)) } }
    ) {
        CompositionLocalProvider(LocalMapProjection provides projection, content = content)
    }
}
