/*
 * Drives the sign-in flows through the Compose UI under Robolectric and reads the screen by its
 * Dutch texts. Each test creates its accounts with account first and then launches the app through
 * app.value, so the accounts exist at launch. The app is held in a lazy that restart closes and
 * replaces; that is how the tests check what outlives a restart: the remembered username, the kept
 * session, a changed password and a sign-out.
 */
package com.example.spokentochtnuis_niebert.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import com.example.spokentochtnuis_niebert.data.FirebaseUser
import com.example.spokentochtnuis_niebert.data.UserRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInJobsTest : AppTest() {

    /**
     * Lazy so that a test can create accounts before its first app.value launches the app.
     */
    private var app = lazy { launch() }

    /** Closes the app and starts it again, as after a restart. */
    private fun restart() {
        // Closes only an app that was launched, so that an untouched lazy is not launched just to
        // be closed.
        if (app.isInitialized()) app.value.close()
        app = lazy { launch() }
        // Reading value launches the new app at once, so the next compose lookups see it.
        app.value
    }

    /**
     * Replaces the whole content of the editable field that shows label, so nothing typed earlier
     * stays in it.
     */
    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    private fun signOut() {
        openDrawer()
        // The button may lie below the drawer's visible part, so it is scrolled to before the
        // click.
        compose.onNodeWithText("UITLOGGEN").performScrollTo().performClick()
        compose.waitForIdle()
    }

    /**
     * hasText matches the exact text here, so a longer text that contains this one does not count.
     */
    private fun gone(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()

    @Test
    fun aWrongPasswordIsRefusedAndTheForgottenPasswordDialogSendsTheReset() {
        account("piet", UserRole.BESTUUR)
        app.value

        signIn("piet", "fout")

        compose.onNodeWithText("Iengang nait toegestoan: Gebruikersnoam of wachtwoord nait goud.").assertIsDisplayed()
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Wachtwoord vergeten?").performClick()
        type("E-mailadres", "piet@example.org")
        compose.onNodeWithText("Verstuur").performClick()
        // The reset dialog has closed after Verstuur, and the sign-in form is still there.
        assertTrue(gone("Vul je e-mailadres in om een herstel-link te ontvangen."))
        compose.onNodeWithText("Inloggen").assertIsDisplayed()
    }

    @Test
    fun eachRoleLandsWhereTheLoginSendsIt() {
        val landings = listOf(
            UserRole.CHECKINMEDEWERKER to "CHECK-IN",
            UserRole.STARTER to "Startcode",
            UserRole.DEELNEMER to "MEER",
            UserRole.MAIN_ADMIN to "BEHEER",
            UserRole.SPOOK to "MIJN GROEP"
        )
        // All five accounts exist before the first launch; each username is its role name in lower
        // case, such as "main_admin".
        for ((role, _) in landings) account(role.name.lowercase(), role)

        for ((role, landmark) in landings) {
            // The first pass launches the app, because the lazy is still untouched; each later
            // pass signs in on a fresh app.
            restart()
            signIn(role.name.lowercase())
            // A landmark can be a text or a content description, so either one counts; the wait
            // ends after 5000 ms.
            compose.waitUntil(5000) {
                compose.onAllNodes(hasText(landmark)).fetchSemanticsNodes().isNotEmpty() ||
                    compose.onAllNodes(androidx.compose.ui.test.hasContentDescription(landmark)).fetchSemanticsNodes().isNotEmpty()
            }
            assertTrue("$role stayed on the login screen", gone("Wachtwoord vergeten?"))
        }
    }

    @Test
    fun rememberMeKeepsTheUsernameAndStayLoggedInKeepsTheSession() {
        account("piet", UserRole.BESTUUR, fullName = "Piet Bakker")
        app.value
        compose.onNodeWithContentDescription("Dashboard").performClick()
        type("Gebruikersnaam of e-mail", "piet@example.org")
        type("Wachtwoord", "geheim")
        // The first toggleable is taken as remember-me and the second as stay-logged-in, so
        // changing the order of the switches breaks this test.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.onAllNodes(isToggleable())[1].performClick()
        compose.onNodeWithText("Inloggen").performClick()
        compose.waitForIdle()

        // After the restart the drawer names the user without a new sign-in, so the session was
        // kept.
        restart()
        openDrawer()
        compose.onNodeWithText("Ingelogd als: Piet Bakker").assertIsDisplayed()

        signOut()
        restart()
        compose.onNodeWithContentDescription("Dashboard").performClick()
        // The field holds "piet", the username, and not the e-mail address that was typed; hasText
        // needs that exact text.
        compose.onNode(hasSetTextAction() and hasText("piet")).assertIsDisplayed()
        compose.onAllNodes(isToggleable())[0].assertIsOn()
    }

    @Test
    fun aParticipantWithAWelkomPasswordMustChooseTheOneTheNextSignInChecks() {
        account("groep5", UserRole.DEELNEMER, password = "welkom5")
        app.value

        signIn("groep5", "welkom5")
        compose.onNodeWithText("Wachtwoord instellen").assertIsDisplayed()
        type("Nieuw wachtwoord", "welkom123")
        type("Bevestig wachtwoord", "welkom123")
        // "welkom123" holds "welkom", so it is refused and Opslaan stays disabled.
        compose.onNodeWithText("Wachtwoord mag niet 'welkom' bevatten.").assertIsDisplayed()
        compose.onNodeWithText("Opslaan").assertIsNotEnabled()
        type("Nieuw wachtwoord", "spook123")
        type("Bevestig wachtwoord", "spook123")
        compose.onNodeWithText("Opslaan").performClick()
        compose.waitForIdle()

        // Reads the users document back, so the new password is checked in the database and not
        // only on screen.
        assertEquals("spook123", stored("users", "groep5") { it.data<FirebaseUser>() }.password)
        restart()
        // The old password now fails; OK closes the error before the new password is typed.
        signIn("groep5", "welkom5")
        compose.onNodeWithText("OK").performClick()
        type("Wachtwoord", "spook123")
        compose.onNodeWithText("Inloggen").performClick()
        compose.waitForIdle()
        assertTrue(gone("Wachtwoord instellen") && gone("Wachtwoord vergeten?"))
        openDrawer()
        compose.onNodeWithText("Ingelogd als: Groep 5").assertIsDisplayed()
    }

    @Test
    fun signingOutFromTheDrawerGoesHomeAndBackDoesNotReturn() {
        account("groep5", UserRole.DEELNEMER)
        app.value
        signIn("groep5")
        openDrawer()
        compose.onNodeWithText("PROFIEL").performClick()
        waitForText("MIJN PROFIEL")

        signOut()

        // Unlike pressBack, this does not throw when back leaves the app.
        Espresso.pressBackUnconditionally()
        compose.onNodeWithText("De spoken zijn los!").assertIsDisplayed()
        compose.onNodeWithText("TERUG").performClick()
        assertTrue(gone("Ingelogd als: Groep 5"))
        openDrawer()
        compose.onNodeWithText("INLOGGEN").assertIsDisplayed()
    }
}
