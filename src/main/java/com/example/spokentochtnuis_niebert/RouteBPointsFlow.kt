package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.RoutePoint

import dev.gitlive.firebase.firestore.DocumentSnapshot

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts the route document to a list of RoutePoint objects.
 * Uses the [AdminManagementViewModel.parseRawStringRoute] helper method.
 */
class RouteBPointsFlow(
    private val upstream: Flow<DocumentSnapshot>,
    private val viewModel: AdminManagementViewModel
) : Flow<List<RoutePoint>> {
    override suspend fun collect(collector: FlowCollector<List<RoutePoint>>) {
        // A fresh collector is built for each collect call, so concurrent subscribers share no
        // state. Nothing is kept between snapshots.
        upstream.collect(RouteBPointsCollector(collector, viewModel))
    }
}
