package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole

import dev.gitlive.firebase.firestore.QuerySnapshot

import kotlinx.coroutines.flow.FlowCollector

class PendingSpokenCollector(private val collector: FlowCollector<List<User>>) : FlowCollector<QuerySnapshot> {
    override suspend fun emit(value: QuerySnapshot) {
        // Each document becomes a PENDING SPOOK user. A missing name becomes empty, a missing
        // email falls back to the document id, the phone number is kept, and a document that
        // throws is dropped.
        val list = value.documents.mapNotNull { doc -> try { User(doc.id, "PENDING", UserRole.SPOOK, doc.get<String?>("fullName") ?: "", doc.get<String?>("email") ?: doc.id, doc.get<String?>("phoneNumber") ?: "", "") } catch (e: Exception) { null } }
        collector.emit(list)
    }
}
