/*
 * Checked-in counts are produced only while a caller collects, with the source collected anew on
 * each call.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantGroup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a Flow<List<ParticipantGroup>> to a Flow<Int> counting checked-in groups.
 */
class CheckedInCountFlow(private val source: Flow<List<ParticipantGroup>>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // An empty list still yields 0, so each source emission gives exactly one count.
        source.collect(CheckedInCountCollector(collector))
    }
}
