/*
 * Exposes the logged-in user as a StateFlow that follows the preferences user flow.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class MainViewModel(
    private val scope: CoroutineScope,
    val userPreferences: UserPreferences
) {
    /**
     * Eager sharing keeps the value current without subscribers; the synchronous read seeds it
     * before the first emission.
     */
    val loggedInUser: StateFlow<User?> = 
        userPreferences.userFlow
            .stateIn(scope, SharingStarted.Eagerly, userPreferences.getLoggedInUserSync())
}
