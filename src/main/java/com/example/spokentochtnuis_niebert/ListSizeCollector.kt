/*
 * Adapts a collector of Ints to accept lists, passing on each list's size.
 */
package com.example.spokentochtnuis_niebert

import kotlinx.coroutines.flow.FlowCollector

internal class ListSizeCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<List<*>> {

    override suspend fun emit(value: List<*>) {
        collector.emit(value.size)
    }
}
