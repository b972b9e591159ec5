/*
 * Draws an interactive map for editing routes, starting at a fixed coordinate, with three layers:
 * draggable red ghost markers, draggable question markers with coloured radius circles, and one
 * polyline each for route A and route B. The lists come in as parameters and are only drawn here;
 * edits go back out through callbacks. A map tap reports its coordinates, and a finished drag
 * reports the new position through onMoveGhost or onMoveQuestion. The caller has to store the
 * change and pass updated lists back in.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.RoutePoint
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.Circle
import com.google.maps.android.compose.DragState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberMarkerState

@Composable
fun RouteManagementMap(
    modifier: Modifier,
    ghostGroups: List<GhostGroup>,
    questionMoments: List<QuestionMoment>,
    routeAPoints: List<RoutePoint>,
    routeBPoints: List<RoutePoint>,
    mode: String,
    isSatellite: Boolean,
    onMapClick: (Double, Double) -> Unit,
    onMoveGhost: (String, Double, Double) -> Unit,
    onMoveQuestion: (QuestionMoment) -> Unit,
    onQuestionClick: (QuestionMoment) -> Unit = {}
) {
    // Used only as the initial camera target.
    val coendersborg = LatLng(53.149004984104536, 6.300518196744243)

    // This initializer runs only when the state is first created, so recompositions never reset
    // the camera and the user's pan and zoom are kept.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(coendersborg, 15f)
    }

    Box(modifier = modifier) {
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraPositionState,
            properties = MapProperties(mapType = if (isSatellite) MapType.SATELLITE else MapType.NORMAL),
            uiSettings = MapUiSettings(
                rotationGesturesEnabled = true,
                scrollGesturesEnabled = true,
                tiltGesturesEnabled = true,
                zoomControlsEnabled = false,
                zoomGesturesEnabled = true
            ),
            onMapClick = { onMapClick(it.latitude, it.longitude) }
        ) {
            // 1. Ghost Markers (each marker keyed on its id, so it keeps its own state when the list changes)
            ghostGroups.filter { it.latitude != 0.0 }.forEach { group -> key(group.id) {
                // Renewed when the stored position changes, e.g. when the ghost is placed anew by a map tap.
                val markerState = remember(group.latitude, group.longitude) { MarkerState(LatLng(group.latitude, group.longitude)) }

                // Ghosts whose latitude is exactly 0.0 were filtered out above as not placed. This
                // effect restarts on every drag state change but acts only on END, and it compares
                // against the stored coordinates so a drag dropped where it began sends nothing.
                LaunchedEffect(markerState.dragState) {
                    if (markerState.dragState == DragState.END) {
                        if (markerState.position.latitude != group.latitude || markerState.position.longitude != group.longitude) {
                            onMoveGhost(group.id, markerState.position.latitude, markerState.position.longitude)
                        }
                    }
                }

                // Because markerState is rebuilt whenever the stored coordinates change, the
                // marker moves to wherever the caller saves the ghost.
                Marker(
                    state = markerState,
                    draggable = true,
                    title = group.name,
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)
                )
            } }

            // 2. Question Markers & Circles
            questionMoments.forEach { qm -> key(qm.id) {
                // Any type other than START or FINISH gets the azure hue, not only QUESTION.
                val hue = when (qm.type) {
                    "START" -> BitmapDescriptorFactory.HUE_GREEN
                    "FINISH" -> BitmapDescriptorFactory.HUE_ORANGE
                    else -> BitmapDescriptorFactory.HUE_AZURE
                }

                // The position here is used only when the state is first created under this id, so
                // later coordinate changes in qm do not move this marker, unlike the ghost markers
                // above.
                val markerState = rememberMarkerState(position = LatLng(qm.latitude, qm.longitude))

                LaunchedEffect(markerState.dragState) {
                    if (markerState.dragState == DragState.END) {
                        if (markerState.position.latitude != qm.latitude || markerState.position.longitude != qm.longitude) {
                            // Only latitude and longitude change; every other field of the moment
                            // is passed back unchanged.
                            onMoveQuestion(qm.copy(latitude = markerState.position.latitude, longitude = markerState.position.longitude))
                        }
                    }
                }

                // Questions are labelled with the routeId plus their 1-based position among that
                // route's QUESTION moments in list order. For example, the third question of route
                // "A" gets "A3". A moment of any other unlisted type is not in the filtered list,
                // so indexOf gives -1 and its label ends in 0.
                val title = if (qm.type == "START" || qm.type == "FINISH") {
                    qm.type
                } else {
                    val routePrefix = qm.routeId
                    val count = questionMoments.filter { it.routeId == qm.routeId && it.type == "QUESTION" }.indexOf(qm) + 1
                    "$routePrefix$count"
                }

                // Returning true consumes the click, so the map's default marker-click behaviour
                // does not run and only onQuestionClick handles it.
                Marker(
                    state = markerState,
                    draggable = true,
                    title = title,
                    icon = BitmapDescriptorFactory.defaultMarker(hue),
                    onClick = { onQuestionClick(qm); true }
                )

                // The centre reads the live marker state, so the circle follows the marker while
                // it is dragged. The radius is converted to Double and drawn in metres.
                Circle(
                    center = markerState.position,
                    radius = qm.radius.toDouble(),
                    fillColor = if (qm.type == "START") Color.Green.copy(alpha = 0.1f) 
                                else if (qm.type == "FINISH") Color.Yellow.copy(alpha = 0.1f)
                                else Color.Cyan.copy(alpha = 0.15f),
                    strokeColor = if (qm.type == "START") Color.Green.copy(alpha = 0.4f) 
                                  else if (qm.type == "FINISH") Color.Yellow.copy(alpha = 0.4f)
                                  else Color.Cyan.copy(alpha = 0.5f),
                    strokeWidth = 2f
                )
            } }

            // 3. Route Polylines (red for route A, cyan for route B)
            if (routeAPoints.isNotEmpty()) {
                // Each route point's lat and lng become one vertex. Empty lists are skipped so no
                // empty polyline is added.
                Polyline(points = routeAPoints.map { LatLng(it.lat, it.lng) }, color = Color.Red, width = 8f)
            }
            // Route B is drawn after route A, so where the two overlap the cyan line lies on top.
            if (routeBPoints.isNotEmpty()) {
                Polyline(points = routeBPoints.map { LatLng(it.lat, it.lng) }, color = Color.Cyan, width = 8f)
            }
        }
    }
}
