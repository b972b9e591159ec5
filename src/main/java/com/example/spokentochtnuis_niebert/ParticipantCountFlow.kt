/*
 * Maps a flow of group lists to total participant counts, collecting upstream only when this flow
 * is collected, through ParticipantCountCollector.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ParticipantCountFlow(
    private val upstream: Flow<List<ParticipantGroup>>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(ParticipantCountCollector(collector))
    }
}
