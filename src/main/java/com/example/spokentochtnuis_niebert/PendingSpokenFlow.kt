/*
 * Turns a stream of query snapshots into a stream of user lists by wrapping the downstream
 * collector in a PendingSpokenCollector on every collect.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.User

import dev.gitlive.firebase.firestore.QuerySnapshot

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PendingSpokenFlow(
    private val upstream: Flow<QuerySnapshot>
) : Flow<List<User>> {
    override suspend fun collect(collector: FlowCollector<List<User>>) {
        upstream.collect(PendingSpokenCollector(collector))
    }
}
