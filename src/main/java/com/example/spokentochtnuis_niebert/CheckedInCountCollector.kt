/*
 * Counts the groups whose isCheckedIn is true in each emitted list and forwards that number to the
 * wrapped downstream collector.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantGroup

import kotlinx.coroutines.flow.FlowCollector

class CheckedInCountCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<List<ParticipantGroup>> {

    override suspend fun emit(value: List<ParticipantGroup>) {
        downstream.emit(value.count { it.isCheckedIn })
    }
}
