/*
 * Stores participant groups as documents in the "inschrijvingen" collection, each keyed by its
 * group id.
 */
package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup

// --- REPOSITORY ---
class GroupRepository {
    private val db get() = FirebaseSetup.db
    private val groupsCollection get() = db.collection("inschrijvingen")

    /**
     * Returns null when the read or the mapping to ParticipantGroup throws any exception, while
     * errors from saveGroup are not caught.
     */
    suspend fun getGroupById(groupId: String): ParticipantGroup? {
        return try {
            val snapshot = groupsCollection.document(groupId).get()
            snapshot.data<ParticipantGroup>()
        } catch (e: Exception) { null }
    }

    suspend fun saveGroup(group: ParticipantGroup) {
        groupsCollection.document(group.id).set(group)
    }
}
