// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor and BitmapDescriptorFactory
// (play-services-maps), which need Play services: a marker icon, either a coloured default marker (a hue)
// or a bitmap.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

/** A marker icon: [bitmap] when made from a bitmap, otherwise the default marker in colour [hue] (degrees). */
class BitmapDescriptor internal constructor(val hue: Float, val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    const val HUE_RED = 0f
    const val HUE_ORANGE = 30f
    const val HUE_GREEN = 120f
    const val HUE_AZURE = 210f

    fun defaultMarker(hue: Float): BitmapDescriptor = BitmapDescriptor(hue, null)

    fun fromBitmap(image: Bitmap): BitmapDescriptor = BitmapDescriptor(HUE_RED, image)
}
