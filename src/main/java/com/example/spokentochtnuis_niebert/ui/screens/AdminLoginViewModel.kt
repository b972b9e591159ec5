/*
 * Runs sign-in for organisation and participant accounts and reports each outcome through a
 * LoginState StateFlow that a screen observes. login checks the input at once, then on the
 * supplied scope looks up the user record, derives the Firebase Auth email from the role and signs
 * in. resetPassword reports through the same flow, and resetLoginState puts it back to Idle.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import com.example.spokentochtnuis_niebert.data.UserRepository
import com.example.spokentochtnuis_niebert.data.UserRole
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.auth.auth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AdminLoginViewModel(private val scope: CoroutineScope) {
    private val userRepository = UserRepository()
    private val auth: FirebaseAuth = Firebase.auth
    
    /**
     * Mutable backing state, exposed read-only as loginState.
     */
    private val _loginState = MutableStateFlow<LoginState>(LoginState.Idle)
    val loginState: StateFlow<LoginState> = _loginState

    fun login(identifier: String, password: String) {
        if (identifier.isBlank() || password.isBlank()) {
            _loginState.value = LoginState.Error("Vul a.u.b. een gebruikersnaam en wachtwoord in.")
            return
        }

        // Clears any earlier Error or Success before the lookup starts.
        _loginState.value = LoginState.Idle

        // Stap 1: Zoek de gebruiker op
        scope.launch(Dispatchers.Main) {
            try {
                // The lookup uses the trimmed identifier, but the not-found message shows it as
                // typed.
                val user = userRepository.getUserByIdentifier(identifier.trim())

                if (user == null) {
                    _loginState.value = LoginState.Error("Gebruiker '$identifier' niet gevonden.")
                    return@launch
                }

                // Stap 2: Bepaal het juiste technische e-mailadres voor de Firebase Auth login
                val firebaseLoginEmail = if (user.role == UserRole.DEELNEMER) {
                    "${user.username}@deelnemer.example"
                } else {
                    if (user.email.contains("@")) user.email.trim() else "${user.username}@organisatie.example"
                }

                // Stap 3: Probeer in te loggen bij Firebase Auth
                try {
                    auth.signInWithEmailAndPassword(firebaseLoginEmail, password)

                    // Stap 4: Bij succes, geef het gebruikersprofiel door
                    _loginState.value = LoginState.Success(user)
                } catch (e: Exception) {
                    // Sign-in failures are reported here, separately from lookup errors caught
                    // below.
                    _loginState.value = LoginState.Error("Inloggen mislukt: ${e.message}")
                }
            } catch (e: Exception) {
                _loginState.value = LoginState.Error("Technisch probleem: ${e.message}")
            }
        }
    }

    fun resetPassword(email: String) {
        if (email.isBlank()) return
        scope.launch {
            try {
                auth.sendPasswordResetEmail(email)
                // The confirmation is also sent as LoginState.Error, so the UI shows it the same
                // way as failures.
                _loginState.value = LoginState.Error("Herstel-link verstuurd naar $email")
            } catch (e: Exception) {
                _loginState.value = LoginState.Error("Fout: ${e.message}")
            }
        }
    }

    fun resetLoginState() {
        _loginState.value = LoginState.Idle
    }
}
