/*
 * Adds or removes one user's username in a shared selection set, depending on a checkbox's new
 * checked state, by assigning a new set instead of mutating it.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.MutableState

import com.example.spokentochtnuis_niebert.data.User

private class SpokenUserCheckChange(
    private val spook: User,
    private val selectedToAdd: MutableState<Set<String>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        val current = selectedToAdd.value
        selectedToAdd.value =
            if (checked) {
                current + spook.username
            } else {
                current - spook.username
            }
    }
}
