/*
 * Exposes the logged-in user and an update-available flag as StateFlows in the supplied scope. The
 * user comes from UserPreferences, seeded synchronously so the first value is not empty.
 * observeVersion starts at construction and streams the latest version from the Firebase
 * settings/general document into _latestVersion, and isUpdateAvailable is derived from that.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.UserPreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SharedMainViewModel(
    private val scope: CoroutineScope,
    val userPreferences: UserPreferences
) {
    val currentVersion = 1.1
    
    // Auth state
    val loggedInUser = userPreferences.userFlow.stateIn(
        scope = scope, started = SharingStarted.Eagerly, initialValue = userPreferences.getLoggedInUserSync()
    )

    // Remote version check logic
    private val _latestVersion = MutableStateFlow(currentVersion)
    val latestVersion = _latestVersion.asStateFlow()

    /**
     * This is true only when the remote value is greater than currentVersion. For example, 1.2
     * gives true, while 1.1 or a missing field, which falls back to 1.1, gives false. It reads
     * false before any collector subscribes.
     */
    val isUpdateAvailable = latestVersion
        .map { it > currentVersion }
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), false)

    init { observeVersion() }

    private fun observeVersion() {
        scope.launch {
            try {
                // Collection runs until the scope is cancelled. A thrown error ends it for good,
                // because nothing relaunches it.
                FirebaseSetup.db.collection("settings").document("general").snapshots.collect { document ->
                    val version = document.get<Double?>("latestAppVersion") ?: currentVersion
                    _latestVersion.value = version
                }
            } catch (e: Exception) {
                // Failures are ignored; the last known version stays
            }
        }
    }
}
