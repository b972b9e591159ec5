// Stand-in for com.google.android.gms.maps.model.JointType (play-services-maps), which needs Play services:
// how a polyline's segments are joined.
package com.google.android.gms.maps.model

object JointType {
    const val DEFAULT = 0
    const val ROUND = 2
}
