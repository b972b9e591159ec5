/*
 * Turns each list of groups into the total count of member names; for example, groups with 2 and 3
 * names emit 5, and an empty list emits 0.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import kotlinx.coroutines.flow.FlowCollector

internal class ParticipantCountCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<List<ParticipantGroup>> {

    override suspend fun emit(value: List<ParticipantGroup>) {
        var sum = 0

        value.forEach { group ->
            sum += group.memberNames.size
        }

        collector.emit(sum)
    }
}
