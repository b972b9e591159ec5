/*
 * Records live map positions through repositories and exposes a flag that tells whether location
 * sharing is active. One-off updates and a continuous tracking collection each stamp a
 * LiveLocation with the current epoch milliseconds, write it, then set the flag. Stopping cancels
 * tracking, clears the stored entry and clears the flag. Every write runs in a coroutine on the
 * injected scope, so callers return at once and never see a result or failure.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.LiveLocation
import com.example.spokentochtnuis_niebert.data.LocationRepository
import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import com.example.spokentochtnuis_niebert.util.GpsLocation
import com.example.spokentochtnuis_niebert.util.LocationTracker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock

class LocationViewModel(
    private val scope: CoroutineScope,
    private val locationRepository: LocationRepository = LocationRepository(),
    private val participantRepository: ParticipantRepository = ParticipantRepository(),
    private val locationTracker: LocationTracker? = null,
) {
    private val _isLocationActive = MutableStateFlow(false)
    val isLocationActive: StateFlow<Boolean> = _isLocationActive.asStateFlow()
    
    /**
     * The one running tracking collection; startBoardTracking replaces it and stopLocationUpdates
     * cancels it.
     */
    private var trackingJob: Job? = null

    fun getLiveLocations(): Flow<List<LiveLocation>> = locationRepository.getLiveLocationsFlow()

    fun updateLocation(groupId: String, groupName: String, lat: Double, lon: Double, role: String, initials: String) {
        scope.launch {
            val liveLoc = LiveLocation(
                groupId = groupId,
                groupName = groupName,
                latitude = lat,
                longitude = lon,
                lastUpdate = Clock.System.now().toEpochMilliseconds(),
                userRole = role,
                initials = initials
            )
            locationRepository.updateLocation(liveLoc)
            _isLocationActive.value = true
        }
    }

    /**
     * Writes only the coordinates to the participant repository, with no timestamp, role or
     * initials.
     */
    fun updateParticipantLocation(groupId: String, lat: Double, lon: Double) {
        scope.launch {
            participantRepository.updateLocation(groupId, lat, lon)
            _isLocationActive.value = true
        }
    }

    fun startBoardTracking(username: String, fullName: String, role: String) {
        // Cancels any earlier tracking collection so only one writes at a time; this also launches
        // a clear for username and resets the flag.
        stopLocationUpdates(username)
        trackingJob = scope.launch {
            // With no tracker the job ends at once without writing. Each fix is keyed by username,
            // and initials take the first character of fullName, so "Board Member" gives "B".
            locationTracker?.getLocations()?.collect { loc: GpsLocation ->
                val liveLoc = LiveLocation(
                    groupId = username,
                    groupName = fullName,
                    latitude = loc.latitude,
                    longitude = loc.longitude,
                    lastUpdate = Clock.System.now().toEpochMilliseconds(),
                    userRole = role,
                    initials = fullName.take(1)
                )
                locationRepository.updateLocation(liveLoc)
                _isLocationActive.value = true
            }
        }
    }

    fun stopLocationUpdates(groupId: String) {
        // Cancels tracking whichever groupId is passed, then clears only that groupId's stored
        // entry.
        trackingJob?.cancel()
        trackingJob = null
        scope.launch {
            locationRepository.clearLocation(groupId)
            _isLocationActive.value = false
        }
    }
}
