/*
 * Holds a contact's details; isParticipant defaults to false when omitted.
 */
package com.example.spokentochtnuis_niebert.ui.screens

data class Contact(
    val name: String,
    val number: String,
    val email: String,
    val description: String,
    val isParticipant: Boolean = false
)
