/*
 * Flips one user's username in the shared selection set, removing it if present and adding it
 * otherwise, and always assigns a new set so Compose readers update.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.MutableState

import com.example.spokentochtnuis_niebert.data.User

private class SpokenUserToggle(
    private val spook: User,
    private val selectedToAdd: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        selectedToAdd.value =
            if (selectedToAdd.value.contains(spook.username)) {
                selectedToAdd.value - spook.username
            } else {
                selectedToAdd.value + spook.username
            }
    }
}
