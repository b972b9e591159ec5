/*
 * Each test writes fields into the settings/general document and composes SharedApp in a plain
 * ComponentActivity. It then waits up to 5 seconds for the expected screen text or database state,
 * because the app loads its settings asynchronously. The local Firestore persistence is cleared
 * before every test. The tests cover the home countdown, live-location writing that follows the
 * board GPS setting, and the update button that appears in the drawer.
 */
package com.example.spokentochtnuis_niebert

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.spokentochtnuis_niebert.data.LiveLocation
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRepository
import com.example.spokentochtnuis_niebert.data.UserRole
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** SharedApp() as a platform's host shows it: set as the content of a plain ComponentActivity. */
@RunWith(RobolectricTestRunner::class)
class SharedAppTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * The getter reads FirebaseSetup.db on every access instead of keeping its own copy.
     */
    private val db get() = FirebaseSetup.db
    private val general get() = db.collection("settings").document("general")

    @Before
    fun freshDatabase() = runBlocking { Firebase.firestore.clearPersistence() }

    /**
     * With merge = true only the given fields are written, and any other settings fields are kept.
     */
    private fun settings(vararg values: Pair<String, Any>) = runBlocking { general.set(mapOf(*values), merge = true) }

    /**
     * Runs the tasks posted to Robolectric's main looper first, then waits for Compose to be idle,
     * so that location callbacks and the recompositions they cause both complete.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitForIdle()
    }

    /**
     * Returns null when the user has no live_locations document. The same helper serves to check
     * both that the document was written and that it was removed.
     */
    private fun liveLocation(username: String): LiveLocation? = runBlocking {
        val doc = db.collection("live_locations").document(username).get()
        if (doc.exists) doc.data<LiveLocation>() else null
    }

    @Test
    fun aGuestSeesTheHomeCountdownToTheTourDate() {
        // The date is stored in day-month-year form, and the home screen is expected to show it as
        // "31 OKTOBER 2099".
        settings("tourDate" to "31-10-2099")

        rule.setContent { SharedApp() }
        rule.waitUntil(5000) { rule.onAllNodesWithText("31 OKTOBER 2099").fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText("DAGEN", substring = true).assertIsDisplayed()
        rule.onNodeWithText("MEER").assertIsDisplayed()
    }

    @Test
    fun aBoardMemberIsTrackedWhileBoardGpsIsOn() {
        val board = User("bea", "geheim", UserRole.BESTUUR, "Bea Bestuur", "bea@example.org", "", "")
        // The account exists in the repository and a stay-logged-in session is saved before
        // composition, so the app starts already signed in as this board member.
        runBlocking { UserRepository().addUser(board) }
        // Signed in earlier with stay-logged-in, so the app starts with her session.
        UserPreferences().saveUserSession(board, stayLoggedIn = true)
        settings("isBoardGpsEnabled" to true)
        val application = ApplicationProvider.getApplicationContext<Application>()
        // The location permission is granted up front, so tracking can start without a permission
        // prompt.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(application.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

        rule.setContent { SharedApp() }
        idle()
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 53.1502
            longitude = 6.3021
            time = System.currentTimeMillis()
        }
        // The fix is sent again on every poll, because the app may register its location listener
        // only after the first fix was sent.
        rule.waitUntil(5000) {
            locations.simulateLocation(fix)
            idle()
            liveLocation("bea") != null
        }

        val written = liveLocation("bea")!!
        // The stored coordinates must match the fix to within 1e-9 degrees.
        assertEquals(53.1502, written.latitude, 1e-9)
        assertEquals(6.3021, written.longitude, 1e-9)
        // The live location is written with the user's full name as groupName and the role's enum
        // name as userRole.
        assertEquals("Bea Bestuur", written.groupName)
        assertEquals("BESTUUR", written.userRole)

        // Switching board GPS off must delete the document again, so the wait ends only when
        // liveLocation returns null.
        settings("isBoardGpsEnabled" to false)
        rule.waitUntil(5000) { idle(); liveLocation("bea") == null }
    }

    @Test
    fun aNewerAppVersionShowsTheUpdateButtonInTheDrawer() {
        settings("latestAppVersion" to 1.5)

        rule.setContent { SharedApp() }
        rule.waitUntil(5000) { rule.onAllNodesWithText("NIEUWE VERSIE BESCHIKBAAR").fetchSemanticsNodes().isNotEmpty() }
        // The button text is in the tree as soon as the newer version is known, but it is not
        // displayed while the drawer is closed.
        rule.onNodeWithText("NIEUWE VERSIE BESCHIKBAAR").assertIsNotDisplayed()

        // Clicking "MEER" opens the drawer, and idle() lets it finish opening before the display
        // check.
        rule.onNodeWithText("MEER").performClick()
        idle()

        rule.onNodeWithText("NIEUWE VERSIE BESCHIKBAAR").assertIsDisplayed()
    }
}
