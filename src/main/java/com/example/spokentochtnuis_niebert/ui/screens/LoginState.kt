/*
 * Login states: Idle holds nothing, Error holds a message text, Success holds the logged-in User.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import com.example.spokentochtnuis_niebert.data.User

// Define login states
sealed class LoginState {
    object Idle : LoginState()
    data class Error(val message: String) : LoginState()
    data class Success(val user: User) : LoginState()
}
