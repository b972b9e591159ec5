/*
 * Adapts a stream of route document snapshots into a stream of point lists; each collect call
 * wraps the downstream collector in a new RouteAPointsCollector.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.RoutePoint

import dev.gitlive.firebase.firestore.DocumentSnapshot

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RouteAPointsFlow(
    private val upstream: Flow<DocumentSnapshot>,
    private val viewModel: AdminManagementViewModel
) : Flow<List<RoutePoint>> {
    override suspend fun collect(collector: FlowCollector<List<RoutePoint>>) {
        upstream.collect(RouteAPointsCollector(collector, viewModel))
    }
}
