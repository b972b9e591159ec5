package com.example.spokentochtnuis_niebert

/**
 * Being suspend, this must be called from a coroutine or another suspend function.
 */
internal suspend fun resetAuthState(authViewModel: AuthViewModel) {
    // Reset the login state
    authViewModel.resetLoginState()
}
