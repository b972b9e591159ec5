/*
 * Serializable holder of one point's two Double coordinates, lat and lng.
 */
package com.example.spokentochtnuis_niebert.data

import kotlinx.serialization.Serializable

@Serializable
data class RoutePoint(
    val lat: Double,
    val lng: Double
)
