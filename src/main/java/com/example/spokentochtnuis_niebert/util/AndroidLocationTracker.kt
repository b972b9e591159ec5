/*
 * Streams device GPS fixes as a Flow of GpsLocation by wrapping the fused location provider's
 * callback API in a callbackFlow. Each collection of getLocations registers its own callback and
 * stores it in locationCallback, overwriting any earlier one, so stopTracking can end updates from
 * outside the flow.
 */
package com.example.spokentochtnuis_niebert.util

import android.content.Context
import android.os.Looper

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class AndroidLocationTracker(private val context: Context) : LocationTracker {
    private val client: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    private var locationCallback: LocationCallback? = null

    override fun getLocations(): Flow<GpsLocation> = callbackFlow {
        // Asks for high-accuracy fixes every 10000 ms, but accepts them as often as every 5000 ms.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000)
            .setMinUpdateIntervalMillis(5000)
            .build()

        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Results without a last location are skipped, and trySend never suspends: a fix
                // the channel cannot take is dropped.
                result.lastLocation?.let { location ->
                    trySend(GpsLocation(location.latitude, location.longitude))
                }
            }
        }

        locationCallback = callback

        // Callbacks run on the main looper.
        client.requestLocationUpdates(request, callback, Looper.getMainLooper())

        // Keeps the flow open until the collector cancels, then removes this collector's callback.
        awaitClose { client.removeLocationUpdates(callback) }
    }

    override fun stopTracking() {
        // Removes only the most recently stored callback, so an earlier collection keeps receiving
        // fixes until it is cancelled.
        locationCallback?.let { client.removeLocationUpdates(it) }
        locationCallback = null
    }
}
