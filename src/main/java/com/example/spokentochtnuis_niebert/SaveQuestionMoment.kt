/*
 * Stores a question moment in the question_moments collection of the view model's db under its id.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.QuestionMoment

import kotlinx.datetime.Clock

suspend fun saveQuestionMoment(moment: QuestionMoment, viewModel: AdminManagementViewModel) {
    try {
        // A blank id becomes "moment_" plus the current epoch milliseconds.
        val id = moment.id.ifBlank { "moment_${Clock.System.now().toEpochMilliseconds()}" }
        // The saved copy holds the resolved id, so the document key matches its id field.
        viewModel.db.collection("question_moments").document(id).set(moment.copy(id = id))
    } catch (e: Exception) {
        // Failures are silently ignored
    }
}
