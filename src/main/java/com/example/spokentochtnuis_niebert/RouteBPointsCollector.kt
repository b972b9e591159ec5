/*
 * Parses each incoming document snapshot with the view model's parseRawStringRoute and forwards
 * the point list downstream, emitting exactly one list per snapshot received.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.RoutePoint

import dev.gitlive.firebase.firestore.DocumentSnapshot

import kotlinx.coroutines.flow.FlowCollector

class RouteBPointsCollector(
    private val collector: FlowCollector<List<RoutePoint>>,
    private val viewModel: AdminManagementViewModel
) : FlowCollector<DocumentSnapshot> {
    override suspend fun emit(value: DocumentSnapshot) {
        collector.emit(viewModel.parseRawStringRoute(value))
    }
}
