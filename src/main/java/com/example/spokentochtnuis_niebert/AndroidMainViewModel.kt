/*
 * Exposes the logged-in user as a StateFlow built from the preferences' user flow, kept for the
 * ViewModel's lifetime.
 */
package com.example.spokentochtnuis_niebert

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class AndroidMainViewModel : ViewModel() {

    private val userRepository = UserRepository()

    val userPreferences = UserPreferences(
        userRepository = userRepository
    )

    val loggedInUser: StateFlow<User?>

    init {
        userRepository.start()

        // Collection starts at once in viewModelScope and ends when that scope is cancelled; the
        // synchronous read seeds the value until userFlow first emits.
        loggedInUser =
            userPreferences
                .userFlow
                .stateIn(
                    viewModelScope,
                    SharingStarted.Eagerly,
                    userPreferences.getLoggedInUserSync()
                )
    }
}
