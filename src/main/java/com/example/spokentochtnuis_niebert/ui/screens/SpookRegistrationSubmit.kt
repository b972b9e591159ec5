/*
 * Submits a registration form by reading the Compose form states, storing one record under the
 * normalized email in the "pending_spoken" collection, then trying a confirmation mail. The
 * outcome is reported only by flipping the success or error dialog states.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.example.spokentochtnuis_niebert.FirebaseSetup
import com.example.spokentochtnuis_niebert.data.EmailRepository
import kotlinx.datetime.Clock

/**
 * The caller is expected to set isSubmitting, since this function only clears it.
 */
suspend fun submitSpookRegistration(
    emailRepository: EmailRepository,
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    email: MutableState<String>,
    phoneVal: MutableState<TextFieldValue>,
    motivation: MutableState<String>,
    showSuccessDialog: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    showErrorDialog: MutableState<Boolean>,
    isSubmitting: MutableState<Boolean>
) {
    try {
        val db = FirebaseSetup.db
        
        // 1. Maak het data-pakket aan
        val spookData = mapOf<String, Any?>(
            "fullName" to "${firstName.value} ${lastName.value}",
            "email" to email.value,
            "phoneNumber" to phoneVal.value.text,
            "motivation" to motivation.value,
            "status" to "PENDING",
            "timestamp" to Clock.System.now().toEpochMilliseconds()
        )

        // 2. Sla op in de pending_spoken collectie (gebruik e-mail als ID)
        db.collection("pending_spoken")
            .document(email.value.trim().lowercase())
            .set(spookData)

        // 3. Verstuur bevestigingsmail (optioneel, we laten het niet crashen bij fout)
        try {
            // The mail goes to the trimmed but not lowercased address. Its failures are swallowed,
            // so a stored registration still counts as success.
            emailRepository.sendGhostApplicationReceivedEmail(
                email.value.trim(),
                "${firstName.value} ${lastName.value}"
            )
        } catch (e: Exception) {
            // Fout bij het mailen negeren, toon toch de success state
        }

        showSuccessDialog.value = true
    } catch (e: Exception) {
        // This falls back to a generic Dutch text when the exception has no message.
        errorMessage.value = e.message ?: "Er is iets misgegaan."
        showErrorDialog.value = true
    } finally {
        // This runs after both success and failure, so the submit state is always reset.
        isSubmitting.value = false
    }
}
