// Stand-in for com.google.maps.android.compose (maps-compose), which needs Play services: Polyline and
// Circle, drawn as plain lines on a Canvas over the stand-in GoogleMap.
package com.google.maps.android.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng

/** [width] is in pixels. */
@Composable
fun Polyline(points: List<LatLng>, color: Color, jointType: Int = JointType.DEFAULT, width: Float) {
    val projection = LocalMapProjection.current
    Canvas(Modifier.fillMaxSize()) {
        if (points.isEmpty()) return@Canvas
        val path = Path()
        points.forEachIndexed { i, point ->
            val at = projection.toScreen(point)
            if (i == 0) path.moveTo(at.x, at.y) else path.lineTo(at.x, at.y)
        }
        val join = if (jointType == JointType.ROUND) StrokeJoin.Round else StrokeJoin.Miter
        drawPath(path, color, style = Stroke(width = width, join = join))
    }
}

/** [radius] is in metres, [strokeWidth] in pixels. */
@Composable
fun Circle(center: LatLng, radius: Double, fillColor: Color, strokeColor: Color, strokeWidth: Float) {
    val projection = LocalMapProjection.current
    Canvas(Modifier.fillMaxSize()) {
        val at = projection.toScreen(center)
        val radiusPixels = projection.metresToPixels(radius)
        drawCircle(fillColor, radiusPixels, at)
        drawCircle(strokeColor, radiusPixels, at, style = Stroke(width = strokeWidth))
    }
}
