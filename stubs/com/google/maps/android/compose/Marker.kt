// Stand-in for com.google.maps.android.compose (maps-compose), which needs Play services: Marker and its
// state. A marker is a small dot with its title under it, centred on its position; it can be tapped and, when
// draggable, dragged. Its node has the contentDescription title (or "marker") for UI tests.
package com.google.maps.android.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import kotlin.math.roundToInt
import com.google.android.gms.maps.model.Marker as MarkerModel

enum class DragState { START, DRAG, END }

/** A marker's position and, while it is dragged, the drag's progress (END when no drag is going on). */
class MarkerState(position: LatLng = LatLng(0.0, 0.0)) {
    var position: LatLng by mutableStateOf(position)
    var dragState: DragState by mutableStateOf(DragState.END)
        internal set
}

@Composable
fun rememberMarkerState(position: LatLng = LatLng(0.0, 0.0)): MarkerState = remember { MarkerState(position) }

private val DotSize = 16.dp

/** [onClick] returns true when it consumed the tap; otherwise the tap goes on to the map's onMapClick. */
@Composable
fun Marker(
    state: MarkerState,
    title: String? = null,
    icon: BitmapDescriptor? = null,
    draggable: Boolean = false,
    onClick: (MarkerModel) -> Boolean = { false },
) {
    val projection = LocalMapProjection.current
    val currentOnClick by rememberUpdatedState(onClick)
    val currentTitle by rememberUpdatedState(title)
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            // Places the dot's centre on the marker's position.
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                layout(placeable.width, placeable.height) {
                    val at = projection.toScreen(state.position)
                    placeable.place(at.x.roundToInt() - placeable.width / 2, at.y.roundToInt() - DotSize.roundToPx() / 2)
                }
            }
            .semantics { contentDescription = title ?: "marker" }
            .pointerInput(state, draggable) {
                markerGestures(state, draggable, projection) { currentOnClick(MarkerModel(currentTitle, state.position)) }
            }
    ) {
        val bitmap = icon?.bitmap
        if (bitmap != null) {
            Image(bitmap.asImageBitmap(), contentDescription = null, modifier = Modifier.size(DotSize))
        } else {
            val color = Color.hsv(icon?.hue ?: 0f, 1f, 1f)
            Canvas(Modifier.size(DotSize)) { drawCircle(color) }
        }
        if (title != null) Text(title, color = Color.White, fontSize = 11.sp)
    }
}

/**
 * One gesture at a time: a press and release is a tap (consumed when [onTap] returns true); when [draggable],
 * moving beyond the touch slop drags the marker instead (dragState START, DRAG..., END), its position following
 * the pointer. The pointer's moves are summed, so the marker's own movement under it does not matter.
 */
private suspend fun PointerInputScope.markerGestures(
    state: MarkerState,
    draggable: Boolean,
    projection: MapProjection,
    onTap: () -> Boolean,
) = awaitEachGesture {
    val down = awaitFirstDown()
    val start = projection.toScreen(state.position)
    var moved = Offset.Zero
    var dragging = false
    while (true) {
        val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
        if (change.changedToUp()) {
            if (dragging) {
                state.dragState = DragState.END
                change.consume()
            } else if (onTap()) {
                change.consume()
            }
            break
        }
        if (!change.pressed) {
            // Released, but someone else consumed it.
            if (dragging) state.dragState = DragState.END
            break
        }
        moved += change.positionChange()
        if (draggable && !dragging && moved.getDistance() > viewConfiguration.touchSlop) {
            dragging = true
            state.dragState = DragState.START
        }
        if (dragging) {
            state.position = projection.fromScreen(start + moved)
            state.dragState = DragState.DRAG
            change.consume()
        }
    }
}
