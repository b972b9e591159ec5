/*
 * Counts the users whose role is anything but DEELNEMER in each emitted list and passes that count
 * downstream.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole

import kotlinx.coroutines.flow.FlowCollector

class NonParticipantCountCollector(private val downstream: FlowCollector<Int>) : FlowCollector<List<User>> {
    override suspend fun emit(value: List<User>) {
        // A user is counted for every role except DEELNEMER.
        val count = value.count { it.role != UserRole.DEELNEMER }
        downstream.emit(count)
    }
}
