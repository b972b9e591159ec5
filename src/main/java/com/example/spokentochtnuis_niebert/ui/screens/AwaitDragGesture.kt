/*
 * Turns a single press into either a click or a drag. A three-second timer starts on the first
 * down. If the pointer moves more than 25 pixels before the timer fires, the timer is cancelled.
 * If the timer fires first, isHolding and isDragging are set, and each later pointer move is added
 * to x and y. When every pointer is up, a dragged position is snapped to the grid and passed to
 * onSave, and both flags are cleared.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

suspend fun AwaitPointerEventScope.awaitDragGesture(
    scope: CoroutineScope,
    onSave: (Float, Float) -> Unit,
    onClick: () -> Unit,
    isHolding: MutableState<Boolean>,
    isDragging: MutableState<Boolean>,
    x: MutableState<Float>,
    y: MutableState<Float>,
) {
    // Both the long-press timer and the 25-pixel distance check measure from this down event.
    val down = awaitFirstDown()
    var wasLongPress = false

    // Holding the press for three seconds starts dragging
    val timer = scope.launch {
        delay(3_000L)
        isHolding.value = true
        isDragging.value = true
        wasLongPress = true
    }

    // Wait for drag or release
    var event = awaitPointerEvent()
    while (true) {
        val pointer = event.changes.first()
        if (isDragging.value) {
            pointer.consume()
            x.value += (pointer.position.x - pointer.previousPosition.x)
            y.value += (pointer.position.y - pointer.previousPosition.y)
        } else {
            // The distance is measured from the original down point, not from the last event, so
            // slow creeping movement also cancels the timer.
            val distance = (pointer.position - down.position).getDistance()
            if (distance > 25f) {
                timer.cancel()
            }
        }

        val allReleased = event.changes.all { !it.pressed }
        if (allReleased) {
            timer.cancel()
            // Handle RELEASE
            if (isDragging.value) {
                // Snap to the nearest multiple of 100 on release
                x.value = ((x.value / GRID_SIZE).roundToInt()) * GRID_SIZE
                y.value = ((y.value / GRID_SIZE).roundToInt()) * GRID_SIZE
                onSave(x.value, y.value)
            } else if (!wasLongPress) {
                // A press that moved away before the timer fired is also reported as a click on
                // release.
                onClick()
            }
            isHolding.value = false
            isDragging.value = false
            break
        }

        event = awaitPointerEvent()
    }
}
