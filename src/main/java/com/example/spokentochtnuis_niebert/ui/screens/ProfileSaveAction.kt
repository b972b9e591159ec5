/*
 * Writes the edited name, e-mail and phone held in Compose state to Firestore when invoked from a
 * coroutine, then closes the edit dialog. The users document is updated for every role, and for
 * DEELNEMER the matching inschrijvingen document is updated as well. When the e-mail differs from
 * the one held before saving, a mail document is added. isSaving is cleared whatever the outcome.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import dev.gitlive.firebase.firestore.FirebaseFirestore

/**
 * Saves the edited profile fields and, when the e-mail address changed,
 * queues a mail to the new address.
 */
internal class ProfileSaveAction(
    private val user: User,
    private val db: FirebaseFirestore,
    private val participantGroup: MutableState<ParticipantGroup?>,
    private val editFullName: MutableState<String>,
    private val editEmail: MutableState<String>,
    private val editPhone: MutableState<TextFieldValue>,
    private val showEditDialog: MutableState<Boolean>,
    private val isSaving: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        try {
            // Read before any update, so the comparison below sees the previous address; if the
            // group is not loaded this is null and any edited e-mail counts as changed.
            val oldEmail: String? = if (user.role == UserRole.DEELNEMER) {
                participantGroup.value?.contactEmail
            } else {
                user.email
            }

            // The phone field stores only the plain text of the TextFieldValue.
            db.collection("users").document(user.username)
                .update("fullName" to editFullName.value, "email" to editEmail.value, "phoneNumber" to editPhone.value.text)


            if (user.role == UserRole.DEELNEMER) {
                // Usernames containing "-" are used as-is; otherwise "groep" is stripped and
                // "2026-" is prefixed, e.g. "groep12" becomes "2026-12".
                val groupId = if (user.username.contains("-")) user.username else "2026-" + user.username.replace("groep", "")
                db.collection("inschrijvingen").document(groupId)
                    .update("fullName" to editFullName.value, "contactEmail" to editEmail.value, "phoneNumber" to editPhone.value.text)
            }

            // Only the added document is written here; sending relies on whatever reads the mail
            // collection.
            if (editEmail.value != oldEmail) {
                db.collection("mail").add(
                    mapOf(
                        "to" to editEmail.value,
                        "message" to mapOf(
                            "subject" to "Nieuwe groepsleider voor ${user.username}",
                            "html" to """
                                                    <h3>Je bent nu de groepsleider!</h3>
                                                    <p>Beste ${editFullName.value},</p>
                                                    <p>Je bent aangewezen als nieuwe contactpersoon voor <b>Groep ${user.username}</b>.</p>
                                                    <p>Je kunt inloggen in de Spokentocht App met:</p>
                                                    <ul>
                                                        <li><b>Gebruikersnaam:</b> ${user.username}</li>
                                                    </ul>
                                                    <p>Het wachtwoord is ongewijzigd gebleven.</p>
                                                """.trimIndent()
                        )
                    )
                )
            }

            // Reached only if every write above succeeded; on an exception the dialog stays open.
            showEditDialog.value = false
        } catch (e: Exception) {
        } finally {
            // Runs on success and failure alike.
            isSaving.value = false
        }
    }
}
