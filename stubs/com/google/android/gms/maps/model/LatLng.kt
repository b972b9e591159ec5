// Stand-in for com.google.android.gms.maps.model.LatLng and CameraPosition (play-services-maps), which need
// Play services: a point on the map and the camera that the stand-in GoogleMap centres on it.
package com.google.android.gms.maps.model

/** A point in degrees. */
data class LatLng(val latitude: Double, val longitude: Double)

/** Where the camera looks: [target] is the centre of the map, [zoom] its zoom level. */
data class CameraPosition(val target: LatLng, val zoom: Float) {
    companion object {
        fun fromLatLngZoom(target: LatLng, zoom: Float): CameraPosition = CameraPosition(target, zoom)
    }
}
