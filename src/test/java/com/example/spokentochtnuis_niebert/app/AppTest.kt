/*
 * Each test starts on a Firestore whose local persistence is cleared, and it may write documents
 * before calling launch. launch starts MainActivity through ActivityScenario and remembers the
 * scenario, so closeApp can close it after the test. The helpers read stored documents, create
 * accounts, build dates in the settings format, wait for text, sign in through the UI and open the
 * drawer.
 */
package com.example.spokentochtnuis_niebert.app

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.example.spokentochtnuis_niebert.FirebaseSetup
import com.example.spokentochtnuis_niebert.MainActivity
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRepository
import com.example.spokentochtnuis_niebert.data.UserRole
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import org.junit.After
import org.junit.Before
import org.junit.Rule

/** Starts the app as a person does, on a fresh stand-in database that a test may fill first. */
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    protected val db get() = FirebaseSetup.db
    /**
     * The scenario stays null until launch is called, so closeApp does nothing in a test that
     * never launched the app.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun freshDatabase() = runBlocking { Firebase.firestore.clearPersistence() }

    @After
    fun closeApp() {
        scenario?.close()
    }

    /**
     * The scenario is stored before waiting for Compose to become idle, so closeApp still closes
     * it if the wait fails.
     */
    protected fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { scenario = it; compose.waitForIdle() }

    /**
     * The read function receives the document snapshot and may suspend, for example to decode the
     * data into a class.
     */
    protected fun <T> stored(collection: String, id: String, read: suspend (dev.gitlive.firebase.firestore.DocumentSnapshot) -> T): T =
        runBlocking { read(db.collection(collection).document(id).get()) }

    /**
     * When omitted, the password defaults to "geheim" and the full name to the username. The email
     * is built from the username and the phone number is fixed. The account is written before the
     * function returns.
     */
    protected fun account(username: String, role: UserRole, password: String = "geheim", fullName: String = username) =
        User(username, password, role, fullName, "$username@example.org", "0612345678", "").also {
            runBlocking { UserRepository().addUser(it) }
        }

    /** A date n days from today, in the form the settings hold. */
    protected fun daysFromNow(n: Int): String {
        // The date is based on today in the system default time zone, and DatePeriod carries day
        // overflow into the next month or year.
        val date = Clock.System.todayIn(TimeZone.currentSystemDefault()).plus(DatePeriod(days = n))
        // The result is zero-padded as day-month-year, so day 8 of month 3 becomes "08-03-"
        // followed by the four-digit year.
        return "%02d-%02d-%04d".format(date.dayOfMonth, date.monthNumber, date.year)
    }

    /**
     * Waits up to 5 seconds until at least one node has the text, either as an exact match or as a
     * substring. Otherwise the wait times out and fails.
     */
    protected fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(5000) { compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }

    /** Signs in through the bottom bar's centre button and the login screen. */
    protected fun signIn(username: String, password: String = "geheim") {
        // The bottom bar's centre button is found by its "Dashboard" content description.
        compose.onNodeWithContentDescription("Dashboard").performClick()
        // Each field is found by its label text among the nodes that accept text input, and its
        // contents are replaced rather than appended to.
        compose.onNode(hasSetTextAction() and hasText("Gebruikersnaam of e-mail")).performTextReplacement(username)
        compose.onNode(hasSetTextAction() and hasText("Wachtwoord")).performTextReplacement(password)
        compose.onNodeWithText("Inloggen").performClick()
        // The method waits only for idle after the click and does not check whether sign-in
        // succeeded; callers make that check themselves.
        compose.waitForIdle()
    }

    protected fun openDrawer() {
        compose.onNode(hasContentDescription("MEER")).performClick()
        // The drawer counts as open once its "MENU" text is in the tree.
        waitForText("MENU")
    }
}
