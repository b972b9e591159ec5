/*
 * Maps a flow of lists to their sizes; each collect wraps the downstream collector in
 * ListSizeCollector.
 */
package com.example.spokentochtnuis_niebert

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ListSizeFlow(
    private val upstream: Flow<List<*>>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(ListSizeCollector(collector))
    }
}
