// Stand-in for dev.gitlive.firebase.auth (GitLive's Firebase Authentication), a sign-in service that can't be
// had here: any non-blank e-mail and password signs in. The app's own check of the password stored in `users`
// stays the real rule.
package dev.gitlive.firebase.auth

import dev.gitlive.firebase.Firebase

val Firebase.auth: FirebaseAuth get() = FirebaseAuth.instance

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    suspend fun signInWithEmailAndPassword(email: String, password: String): AuthResult {
        require(email.isNotBlank() && password.isNotBlank()) { "e-mail and password must not be blank" }
        return AuthResult(FirebaseUser(email).also { currentUser = it })
    }

    suspend fun signOut() {
        currentUser = null
    }

    suspend fun sendPasswordResetEmail(email: String) {
        require(email.isNotBlank()) { "e-mail must not be blank" }
    }

    companion object {
        internal val instance = FirebaseAuth()
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseUser internal constructor(val email: String?) {
    suspend fun updatePassword(password: String) {
        require(password.isNotBlank()) { "password must not be blank" }
    }
}
