/*
 * Builds e-mails for groups and ghosts as Firestore documents and adds each one to the "mail"
 * collection. Every method takes the same path: it puts the arguments into a subject and an HTML
 * body, nests them under "message" next to the "to" address, then adds the map as a new document.
 * No method keeps state between calls. The only shared piece is the collection reference, which is
 * resolved through FirebaseSetup on each use.
 */
package com.example.spokentochtnuis_niebert.data

import com.example.spokentochtnuis_niebert.FirebaseSetup

/**
 * Repository voor de e-mailcommunicatie: elke mail wordt als document in de Firestore-collectie "mail" gezet.
 */
class EmailRepository {
    /**
     * This is a getter, not a stored value, so FirebaseSetup.db is read on every access instead of
     * being captured once when the repository is created.
     */
    private val db get() = FirebaseSetup.db
    /**
     * The collection is also looked up again on each access, so every add goes through whatever db
     * currently returns. All five send methods write to this same collection.
     */
    private val mailCollection get() = db.collection("mail")

    // ─────────────────────────────────────────────────────────────
    // GROEPSEN E-MAILS
    // ─────────────────────────────────────────────────────────────

    /**
     * Stuurt een e-mail naar de groepsleider om de ontvangst van de inschrijving voor de tocht
     * te bevestigen. Inclusief een lijstje met eventuele leden.
     */
    suspend fun sendRegistrationReceivedEmail(toEmail: String, fullName: String, groupId: String, time: String, route: String, memberNames: List<String> = emptyList()) {
        // An empty list gives no members section at all. Otherwise each name becomes an li
        // element, joined with no separator, so the names "A" and "B" give
        // "<ul><li>A</li><li>B</li></ul>" after the heading.
        val membersHtml = if (memberNames.isNotEmpty()) {
            "<h3>Opgegeven groepsleden:</h3><ul>${memberNames.joinToString("") { "<li>$it</li>" }}</ul>"
        } else ""

        // The document has a top-level "to" string plus a nested "message" map holding "subject"
        // and "html". Every method in this class uses these same keys. trimIndent strips the
        // shared leading indentation of the raw string's lines before the body is stored.
        val mailData = mapOf(
            "to" to toEmail,
            "message" to mapOf(
                "subject" to "Inschrijving Ontvangen - Spokentocht Nuis-Niebert - Groep $groupId",
                "html" to """
                    <div style="font-family: Arial, sans-serif; color: #333;">
                        <h1 style="color: #4A0404;">Beste $fullName,</h1>
                        <p>We hebben je inschrijving voor de Spokentocht Nuis-Niebert goed ontvangen!</p>
                        <p>Hieronder vind je de details van je aanmelding:</p>
                        <ul>
                            <li><strong>Groepsnummer:</strong> $groupId</li>
                            <li><strong>Starttijd:</strong> $time</li>
                            <li><strong>Route:</strong> $route</li>
                        </ul>
                        $membersHtml
                        <hr style="border: 0; border-top: 1px solid #ccc;">
                        <h3>Volgende stap: Betaling</h3>
                        <p>Zodra we je betaling hebben ontvangen, sturen we je een definitieve bevestiging en je inloggegevens voor de app.</p>
                        <p>Met griezelige groet,<br>Organisatie Spokentocht Nuis-Niebert</p>
                    </div>
                """.trimIndent()
            )
        )
        // add creates a document with a generated id, so calling this twice for the same group
        // writes two separate mail documents.
        mailCollection.add(mailData)
    }

    /**
     * Stuurt een bevestigingsmail dat de betaling van de groep gelukt is.
     */
    suspend fun sendPaymentConfirmationEmail(toEmail: String, fullName: String, groupId: String) {
        // The body is a single plain sentence, without the styled div wrapper that the longer
        // mails use.
        val data = mapOf("to" to toEmail, "message" to mapOf("subject" to "Betaling Bevestigd - Groep $groupId", "html" to "Beste $fullName, de betaling is gelukt!"))
        mailCollection.add(data)
    }

    /**
     * Verzendt de inloggegevens (groep en wachtwoord) voor de app.
     */
    suspend fun sendAppCredentialsEmail(toEmail: String, fullName: String, groupId: String, password: String) {
        // "groep" is written directly in front of the id, so group 12 appears in the text as
        // "groep12".
        val data = mapOf("to" to toEmail, "message" to mapOf("subject" to "Inloggegevens App - Groep $groupId", "html" to "Je kunt nu inloggen met groep$groupId en wachtwoord $password"))
        mailCollection.add(data)
    }

    // ─────────────────────────────────────────────────────────────
    // SPOKEN E-MAILS
    // ─────────────────────────────────────────────────────────────

    /**
     * Stuurt een bevestiging naar de spook nadat hij of zij zich heeft aangemeld.
     * Dit is vóórdat de organisatie de aanmelding heeft goedgekeurd.
     */
    suspend fun sendGhostApplicationReceivedEmail(toEmail: String, fullName: String) {
        // Unlike the welcome mail, this one carries no login details, only the notice that
        // approval is still pending.
        val mailData = mapOf(
            "to" to toEmail,
            "message" to mapOf(
                "subject" to "Aanmelding Spook ontvangen - Spokentocht Nuis-Niebert",
                "html" to """
                    <div style="font-family: Arial, sans-serif; color: #333;">
                        <h1 style="color: #4A0404;">Beste $fullName,</h1>
                        <p>Bedankt voor je aanmelding als spook! We hebben je gegevens goed ontvangen.</p>
                        <p>Onze organisatie gaat je aanmelding nu bekijken. Zodra je bent goedgekeurd ontvang je een bevestiging.</p>
                        <br>
                        <p>Met griezelige groet,<br>Organisatie Spokentocht Nuis-Niebert</p>
                    </div>
                """.trimIndent()
            )
        )
        mailCollection.add(mailData)
    }

    /**
     * Verstuurt de welkomstmail en inloggegevens voor een goedgekeurd spook.
     */
    suspend fun sendGhostWelcomeEmail(toEmail: String, fullName: String, username: String, password: String) {
        // The username and password are placed straight into the HTML, inside the grey bordered
        // box.
        val mailData = mapOf(
            "to" to toEmail,
            "message" to mapOf(
                "subject" to "Welkom bij het spookteam van Nuis-Niebert!",
                "html" to """
                    <div style="font-family: Arial, sans-serif; color: #333;">
                        <h1 style="color: #4A0404;">Beste $fullName,</h1>
                        <p>Je aanmelding als spook voor de Spokentocht is goedgekeurd!</p>
                        <div style="background-color: #f9f9f9; padding: 15px; border-radius: 8px; border: 1px solid #ddd;">
                            <h3 style="margin-top: 0;">Je inloggegevens:</h3>
                            <p><strong>Gebruikersnaam:</strong> $username</p>
                            <p><strong>Wachtwoord:</strong> $password</p>
                        </div>
                        <br>
                        <p>Met griezelige groet,<br>Organisatie Spokentocht Nuis-Niebert</p>
                    </div>
                """.trimIndent()
            )
        )
        // This document carries nothing that ties it to a ghost record other than the address and
        // the text itself.
        mailCollection.add(mailData)
    }
}
