/*
 * Wraps GhostGroupRepository for UI use, exposing its groups as a StateFlow and saving new groups
 * in coroutines launched on the given scope.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.GhostGroupRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SpokenViewModel(
    private val scope: CoroutineScope,
    private val repository: GhostGroupRepository = GhostGroupRepository()
) {
    /**
     * Emits an empty list until the repository's first value arrives, and stops upstream
     * collection five seconds after the last subscriber leaves.
     */
    val groups = repository.groupsFlow.stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun createGroup(name: String, members: List<String>) {
        scope.launch {
            // The name fills both of GhostGroup's first two arguments, so two calls with the same
            // name yield groups equal in those fields.
            repository.saveGroup(GhostGroup(name, name, members))
        }
    }

    fun deleteGroup(groupId: String) {
        // No-op: groups are not deleted here
    }
}
