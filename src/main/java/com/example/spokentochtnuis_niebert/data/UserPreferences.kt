/*
 * Keeps login session state, a remembered username, the route URL, an installation ID and control
 * positions in a key-value Settings store. The session username lives in a state flow that is
 * seeded at construction from storage, but only when the stay-logged-in flag is set. userFlow
 * combines that username with the repository's user list, so observers get the matching User, or
 * null, whenever either changes. saveUserSession publishes a user to the flow, and clearSession
 * resets both the flow and the stored session keys.
 */
package com.example.spokentochtnuis_niebert.data

import com.russhwolf.settings.Settings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.datetime.Clock

class UserPreferences(
    private val settings: Settings = Settings(),
    val userRepository: UserRepository = UserRepository()
    ) {

    companion object {
        private const val KEY_USERNAME = "username"
        private const val KEY_STAY_LOGGED_IN = "stay_logged_in"
        private const val KEY_SAVED_USERNAME = "saved_username"
        private const val KEY_REMEMBER_USERNAME = "remember_username"
        private const val KEY_ROUTE_URL = "route_url"

    }

    // Reactive flow of session username
    private val _sessionUsernameFlow = MutableStateFlow(getSavedSessionUsername())

    // Reactive flow of the user for the current session, updated when the user list changes
    val userFlow: Flow<User?> = _sessionUsernameFlow.combine(
        userRepository.usersFlow
    ) { username, users ->
        username?.let { u ->
            users.find { it.username.equals(u, ignoreCase = true) }
        }
    }

    /**
     * Returns the stored username only when stay-logged-in is true, so after a restart without
     * that flag there is no session.
     */
    private fun getSavedSessionUsername(): String? {
        val stay = settings.getBoolean(KEY_STAY_LOGGED_IN, false)
        return if (stay) settings.getStringOrNull(KEY_USERNAME) else null
    }

    fun saveUserSession(user: User, stayLoggedIn: Boolean) {
        // Without stayLoggedIn nothing is persisted and the session lasts only as long as this
        // instance, but the flow is updated either way.
        if (stayLoggedIn) {
            settings.putString(KEY_USERNAME, user.username)
            settings.putBoolean(KEY_STAY_LOGGED_IN, true)
        }
        _sessionUsernameFlow.value = user.username
    }

    fun getLoggedInUserSync(): User? {
        val username = _sessionUsernameFlow.value ?: return null
        // The lookup ignores case, so a session name "Anna" matches a stored user "anna". It
        // returns null if no user has that name.
        return userRepository.getUsers().find { it.username.equals(username, ignoreCase = true) }
    }

    fun clearSession() {
        _sessionUsernameFlow.value = null
        // The remembered-username keys are not touched, so the autofill value survives logout.
        settings.remove(KEY_USERNAME)
        settings.remove(KEY_STAY_LOGGED_IN)
    }

    fun saveRememberedUsername(username: String, remember: Boolean) {
        if (remember) settings.putString(KEY_SAVED_USERNAME, username)
        else settings.remove(KEY_SAVED_USERNAME)
        // getSavedUsernameForAutofill reads this flag and returns an empty string unless it is
        // true.
        settings.putBoolean(KEY_REMEMBER_USERNAME, remember)
    }

    fun getSavedUsernameForAutofill(): String {
        return if (settings.getBoolean(KEY_REMEMBER_USERNAME, false))
            settings.getString(KEY_SAVED_USERNAME, "")
        else ""
    }

    /** Save latest route URL. */
    fun saveRouteUrl(url: String) {
        settings.putString(KEY_ROUTE_URL, url)
    }

    /** Get latest route URL. */
    fun getRouteUrl(): String {
        return settings.getString(KEY_ROUTE_URL, "")
    }

    /** Get unique installation ID, generate if not exists */
    fun getInstallationId(): String {
        val existing = settings.getStringOrNull("installation_id")
        if (existing != null) return existing

        // Combines the current epoch milliseconds with a random number from 100 to 999. The ID is
        // stored so that later calls return the same value.
        val newId = "app_${Clock.System.now().toEpochMilliseconds()}_${(100..999).random()}"
        settings.putString("installation_id", newId)
        return newId
    }

    /** Save/update control position */
    fun saveControlPosition(key: String, x: Float, y: Float) {
        // Each position uses two float keys; for example, key "mic" writes "mic_x" and "mic_y".
        settings.putFloat("${key}_x", x)
        settings.putFloat("${key}_y", y)
    }

    /** Get saved control position (returns default if not set) */
    fun getControlPosition(key: String, defaultX: Float, defaultY: Float): Pair<Float, Float> {
        return Pair(
            settings.getFloat("${key}_x", defaultX),
            settings.getFloat("${key}_y", defaultY)
        )
    }
}
