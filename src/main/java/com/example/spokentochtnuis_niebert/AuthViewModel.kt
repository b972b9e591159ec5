/*
 * Holds the login outcome as a read-only StateFlow and runs sign-in, sign-out and password reset
 * as coroutines on the scope it is given. Sign-in checks the password against the user record the
 * repository returns for the identifier. It then also signs in to Firebase Auth with that record's
 * email and password, and a failure there is ignored. The result is published as Success or Error,
 * and callers return it to Idle with resetLoginState.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.UserRepository
import com.example.spokentochtnuis_niebert.ui.screens.LoginState
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.auth.auth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel(
    private val scope: CoroutineScope,
    private val userRepository: UserRepository = UserRepository()
) {
    private val _loginState = MutableStateFlow<LoginState>(LoginState.Idle)
    val loginState: StateFlow<LoginState> = _loginState.asStateFlow()
    
    /**
     * Resolved from Firebase.auth on every access rather than stored in a field.
     */
    private val auth: FirebaseAuth get() = Firebase.auth

    fun signIn(username: String, password: String) {
        scope.launch {
            // Clears any earlier Success or Error before the lookup, so the old result is not the
            // current value while a new attempt runs.
            _loginState.value = LoginState.Idle
            try {
                // Look up the user by username or email
                val matchedUser = userRepository.getUserByIdentifier(username)

                // An unknown user and a wrong password give the same message, so the reply does
                // not reveal which check failed.
                if (matchedUser == null || matchedUser.password != password) {
                    _loginState.value = LoginState.Error("Iengang nait toegestoan: Gebruikersnoam of wachtwoord nait goud.")
                    return@launch
                }

                // Also sign in to Firebase Auth; a failure there does not block the login
                try {
                    auth.signInWithEmailAndPassword(matchedUser.email, matchedUser.password)
                } catch (e: Exception) {}

                _loginState.value = LoginState.Success(matchedUser)
            } catch (e: Exception) {
                // Any exception from the lookup ends as Error carrying that exception's message.
                _loginState.value = LoginState.Error("Fout bie inloggen: ${e.message}")
            }
        }
    }

    fun signOut() {
        scope.launch {
            try {
                auth.signOut()
            } catch (e: Exception) {}
            // The state returns to Idle even when the Firebase sign-out threw.
            _loginState.value = LoginState.Idle
        }
    }
    
    fun resetPassword(email: String) {
        scope.launch {
            try {
                auth.sendPasswordResetEmail(email)
            } catch (e: Exception) {
                // Only a failure changes loginState; a sent reset email leaves it as it was.
                _loginState.value = LoginState.Error("Fout: ${e.message}")
            }
        }
    }

    fun resetLoginState() {
        // Set directly rather than launched, so the value is Idle as soon as this returns.
        _loginState.value = LoginState.Idle
    }
}
