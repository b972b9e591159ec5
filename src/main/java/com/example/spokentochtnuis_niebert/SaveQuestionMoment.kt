package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.QuestionMoment

import kotlinx.datetime.Clock

suspend fun saveQuestionMoment(q: QuestionMoment, vm: AdminManagementViewModel) {
    try {
        // A blank id becomes "moment_" plus epoch milliseconds; the copy stores that same id.
        val id = q.id.ifBlank { "moment_${Clock.System.now().toEpochMilliseconds()}" }
        vm.db.collection("question_moments").document(id).set(q.copy(id = id))
    } catch (e: Exception) {
        // Failures are silently ignored
    }
}
