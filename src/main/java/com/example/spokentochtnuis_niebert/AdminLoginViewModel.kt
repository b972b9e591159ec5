/*
 * Keeps a caller-supplied coroutine scope and a user repository, which defaults to a new
 * UserRepository instance.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.UserRepository
import kotlinx.coroutines.CoroutineScope

class AdminLoginViewModel(
    private val scope: CoroutineScope,
    private val userRepository: UserRepository = UserRepository()
) {}
