/*
 * Each collect subscribes to the source once and routes every list through a
 * NonParticipantCountCollector.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.User

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Flow mapper
class NonParticipantCountFlow(private val source: Flow<List<User>>) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {

        // Errors from the source or the downstream collector propagate unchanged.
        source.collect(NonParticipantCountCollector(collector))
    }
}
