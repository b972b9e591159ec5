/*
 * Robolectric UI tests drive the staff dashboard end to end: each test seeds the database through
 * put, group and account, launches MainActivity, signs in, then clicks Compose nodes and checks
 * both what the screen shows and what documents were stored. The private helpers are shared by
 * every test: put and group write seed data, while setting, ghost and documents read back what the
 * app wrote. Another group of helpers finds nodes by label, by screen position or by map
 * coordinates: tile, openTile, nearest, topRightButton, arrow and tapMap. Every launch goes
 * through signedIn, which closes the previous scenario first, so one test can switch accounts
 * midway. App writes land asynchronously, so checks on stored data mostly sit inside
 * compose.waitUntil with a five-second limit.
 */
package com.example.spokentochtnuis_niebert.app

import android.app.Application
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.example.spokentochtnuis_niebert.MainActivity
import com.example.spokentochtnuis_niebert.data.FirebaseReceipt
import com.example.spokentochtnuis_niebert.data.FirebaseTask
import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.LiveLocation
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.QuestionType
import com.example.spokentochtnuis_niebert.data.Reservation
import com.example.spokentochtnuis_niebert.data.UserRole
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow

/** The jobs of the board and the main admin, from the dashboard that signing in opens. */
@RunWith(RobolectricTestRunner::class)
// A phone's density (the home screen places its admin bubbles in pixels) at Robolectric's default size (on a
// taller screen, w411dp-h891dp, a dialog holding a text field never stops measuring under Robolectric).
@Config(qualifiers = "xxhdpi")
class BoardJobsTest : AppTest() {

    /**
     * The scenario that is running, kept so the next signedIn can close it before launching again;
     * null until the first sign-in.
     */
    private var app: ActivityScenario<MainActivity>? = null

    // ---- helpers -------------------------------------------------------------------------

    /** Starts the app (closing a running one) and signs in; staff land on their dashboard. */
    private fun signedIn(username: String, password: String = "geheim") {
        // Closing first keeps a single MainActivity alive, so node lookups never see two activity
        // trees at once.
        app?.close()
        app = launch()
        signIn(username, password)
    }

    /**
     * Signs in as the main admin and waits for the progress heading, which only the board and
     * admin dashboard shows; the volunteer check in the dashboard test relies on its absence.
     */
    private fun asAdmin() {
        signedIn("admin", "spoken2026")
        waitForText("VOORTGANG ORGANISATIE")
    }

    /**
     * Each branch smart-casts value to one concrete model class before calling set, so the write
     * is made with that class's own type rather than Any. A Map has its keys cast to String, so a
     * non-String key throws ClassCastException; any other value fails with error().
     */
    private fun put(collection: String, id: String, value: Any) = runBlocking {
        when (value) {
            is ParticipantGroup -> db.collection(collection).document(id).set(value)
            is GhostGroup -> db.collection(collection).document(id).set(value)
            is QuestionMoment -> db.collection(collection).document(id).set(value)
            is LiveLocation -> db.collection(collection).document(id).set(value)
            is FirebaseTask -> db.collection(collection).document(id).set(value)
            is FirebaseReceipt -> db.collection(collection).document(id).set(value)
            is Reservation -> db.collection(collection).document(id).set(value)
            is Map<*, *> -> db.collection(collection).document(id).set(value.mapKeys { it.key as String })
            else -> error("no document shape for $value")
        }
    }

    /**
     * Writes a registration under id "2026-n" whose contact fields are built from n, so group 1's
     * phone number is a fixed prefix followed by "1", which the phone book test later dials.
     * actualMemberCount equals the number of member names passed in. Without gps the group is
     * stored as GPS-inactive at 0.0, 0.0, and the live map test expects such a group to have no
     * marker.
     */
    private fun group(number: Int, name: String, vararg members: String, score: Int = 0, gps: Pair<Double, Double>? = null) =
        put("inschrijvingen", "2026-$number", ParticipantGroup(
            id = "2026-$number", groupName = name, fullName = "Jan $name", memberNames = members.toList(), route = "A",
            contactEmail = "$number@example.org", phoneNumber = "06000000$number", actualMemberCount = members.size, score = score,
            isGpsActive = gps != null, latitude = gps?.first ?: 0.0, longitude = gps?.second ?: 0.0))

    /**
     * Reads every document of the collection in one blocking fetch; the reset and
     * ghost-application tests use its size and ids.
     */
    private fun documents(collection: String) = runBlocking { db.collection(collection).get().documents }
    /** A field of settings/general as it reads, e.g. "false", "1.2" or "bea"; null when absent. */
    private fun setting(field: String): String? =
        stored("settings", "general") { (it.get<JsonElement?>(field) as? JsonPrimitive)?.takeUnless { p -> p is JsonNull }?.content }
    /**
     * Returns null for a deleted document instead of failing, so a test can wait for ghost(id) ==
     * null after a delete.
     */
    private fun ghost(id: String) = stored("ghost_groups", id) { if (it.exists) it.data<GhostGroup>() else null }
    /**
     * Counts matches without asserting, so it works both for nodes that should be gone and,
     * negated, inside waitUntil for nodes that should appear.
     */
    private fun absent(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty()
    private fun absent(text: String) = absent(hasText(text))

    /**
     * The ancestor with a scroll-to-index action is the dashboard's grid, so text with the same
     * label elsewhere, such as a screen title, never counts as a tile.
     */
    private fun tile(label: String) = hasClickAction() and hasText(label) and hasAnyAncestor(hasScrollToIndexAction())

    /** Scrolls the dashboard's grid to the tile and opens it. */
    private fun openTile(label: String) {
        // A lazily laid-out grid only composes its visible items, so the tile has no semantics
        // node until the grid has been scrolled to it.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(tile(label))
        compose.onNode(tile(label)).performClick()
        compose.waitForIdle()
    }

    /**
     * performScrollToNode throws when no item matches, and that throw is taken to mean the role
     * lacks the tile. The grid stays scrolled wherever the search ended.
     */
    private fun hasTile(label: String) =
        try { compose.onNode(hasScrollToIndexAction()).performScrollToNode(tile(label)); true } catch (e: Throwable) { false }

    /** The node matching [matcher] nearest to the one showing [text] in the same window, preferring its own row. */
    private fun nearest(text: String, matcher: SemanticsMatcher, substring: Boolean = false): SemanticsNodeInteraction {
        // fetchSemanticsNode throws unless exactly one node shows the text, so the anchor text
        // must be unique on screen.
        val anchor = compose.onNode(hasText(text, substring = substring)).fetchSemanticsNode()
        // Nodes in another window are dropped by comparing roots, so a dialog's button never pairs
        // with text behind it. The distance weights vertical offset three times: a node 100 px to
        // the right on the same row scores 100, one 40 px straight below scores 120, so the row
        // wins. minBy throws if nothing is left.
        val node = compose.onAllNodes(matcher).fetchSemanticsNodes()
            .filter { it.root === anchor.root && it.id != anchor.id }
            .minBy { (it.boundsInRoot.center - anchor.boundsInRoot.center).let { d -> abs(d.x) + 3 * abs(d.y) } }
        // Matching by semantics id pins the chosen node, since the matcher passed in may match
        // several.
        return compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id })
    }

    /** The unlabelled icon button furthest right in a screen's top bar. */
    private fun topRightButton(): SemanticsNodeInteraction {
        // Clickable nodes inside a dialog are left out, and of those whose top lies in the first
        // 300 px of the root, the one reaching furthest right wins. maxBy throws if there is none.
        val node = compose.onAllNodes(hasClickAction() and !hasAnyAncestor(isDialog())).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top < 300f }.maxBy { it.boundsInRoot.right }
        return compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id })
    }

    /**
     * Finds a text field by its label; the label text is part of the field's semantics, so hasText
     * matches it together with hasSetTextAction.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * The map composable is found through this tag; the route editor and ghost placement wait
     * until it exists before tapping.
     */
    private val hasTestTagMap = hasTestTag("GoogleMap")

    /** The question test's arrow beside its counter: forward (right of it) or back (left of it). */
    private fun arrow(forward: Boolean): SemanticsNodeInteraction {
        // The counter reads like "TEST: VRAAG (2/3)", so a substring match on "TEST:" finds it at
        // every step.
        val counter = compose.onNode(hasText("TEST:", substring = true)).fetchSemanticsNode().boundsInRoot
        val beside = SemanticsMatcher("beside the counter") {
            // The forward arrow must start at or right of the counter's right edge, the back arrow
            // must end at or left of its left edge; nearest then picks the closest clickable node
            // on that side.
            if (forward) it.boundsInRoot.left >= counter.right else it.boundsInRoot.right <= counter.left
        }
        return nearest("TEST:", hasClickAction() and beside, substring = true)
    }

    /** Taps the map stand-in where [lat], [lng] lies, for a camera on the start at [zoom]. */
    private fun tapMap(lat: Double, lng: Double, zoom: Int) {
        // The map's centre is taken as the camera position, so this only holds while the camera
        // still sits on the start point at the given zoom.
        val map = compose.onNodeWithTag("GoogleMap")
        val size = map.fetchSemanticsNode().size
        // Screen units per degree of longitude for a 256-unit world tile doubled at each zoom
        // level: at zoom 15 that is 256 × 32768 / 360 ≈ 23302.
        val perLng = 256.0 * 2.0.pow(zoom) / 360.0
        // Near the start latitude a degree of latitude spans 1/cos(lat) times as many units as a
        // degree of longitude; cos(53.149°) ≈ 0.600, so at zoom 15 about 38850 units per degree.
        val perLat = perLng / cos(Math.toRadians(START_LAT))
        val x = size.width / 2.0 + (lng - START_LNG) * perLng
        // Screen y grows downward, so a point further north is subtracted. Example: the question
        // point at 53.1513, 6.3043 lands about 88 units right of and 89 units above the centre.
        val y = size.height / 2.0 - (lat - START_LAT) * perLat
        // The tests accept stored coordinates within 0.0002°, which at zoom 15 covers several
        // units of rounding in either direction.
        map.performTouchInput { click(Offset(x.toFloat(), y.toFloat())) }
        compose.waitForIdle()
    }

    /**
     * Robolectric pops the next intent the app started from its queue, so each call consumes one
     * intent and the intents are checked in the order they were started.
     */
    private fun nextStartedActivity(): Intent =
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity

    /**
     * Share buttons wrap an ACTION_SEND intent in a chooser; both actions are asserted, and the
     * text inside the inner intent is returned.
     */
    private fun sharedText(): String? =
        nextStartedActivity().let { chooser ->
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The single-argument getParcelableExtra is deprecated on newer Android versions,
            // hence the suppression.
            @Suppress("DEPRECATION")
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.also { assertEquals(Intent.ACTION_SEND, it.action) }?.getStringExtra(Intent.EXTRA_TEXT)
        }

    /**
     * pressBackUnconditionally does not throw when back closes the last screen, unlike Espresso's
     * plain pressBack.
     */
    private fun back() {
        Espresso.pressBackUnconditionally()
        compose.waitForIdle()
    }

    // ---- 3. the dashboard -----------------------------------------------------------------

    @Test
    fun eachRoleSeesItsCountersAndTilesAndEachTileOpensItsScreen() {
        // Three plus two members give the participant counter of 5 asserted below.
        group(1, "De Vossen", "Ann", "Bo", "Cas")
        group(2, "De Dassen", "Dirk", "Eva")
        // The participant account is not counted as a volunteer, so with the main admin the
        // volunteer counter reads 4: the main admin and the three staff accounts below.
        account("groep1", UserRole.DEELNEMER)
        account("bea", UserRole.BESTUUR)
        account("bob", UserRole.BESTUUR)
        account("vera", UserRole.VRIJWILLIGER)
        listOf("DONE", "IN_PROGRESS", "TODO", "TODO").forEachIndexed { i, status ->
            put("tasks", "task_$i", FirebaseTask(id = "task_$i", title = "Taak $i", status = status))
        }
        // The approver is stored in capitals while the account is lower case; the test expects the
        // account to be treated as approver anyway.
        put("settings", "general", mapOf("approverUsername" to "BEA"))

        asAdmin()
        // Groups, volunteers (everyone but participants) and participants (members of all groups)
        compose.onNodeWithText("2").assertIsDisplayed()
        // The same digits could also appear elsewhere on the dashboard, and onNodeWithText fails
        // if a digit shows on more than one node, so each count must be unique on screen.
        compose.onNodeWithText("4").assertIsDisplayed()
        compose.onNodeWithText("5").assertIsDisplayed()
        compose.onNodeWithText("1 klaar, 1 mee bezig (Totaal: 4)").assertIsDisplayed()
        compose.onNodeWithText("50%").assertIsDisplayed()

        // Every tile of the main admin opens the screen it names
        val screens = linkedMapOf(
            "BEHEER" to "GEBRUIKER TOEVOEGEN", "KALENDER" to "KALENDER", "DRAAIBOEK" to "DRAAIBOEK", "ROUTE 2026" to "KAART BEHEREN",
            "VRAGEN" to "VRAGEN BEHEER", "SPOKEN" to "VERDOEME ZIELEN", "TAAK VERDELING" to "TAAK VERDELING",
            "VRIJWILLIGERS" to "Deel Lijst (Premium)", "DEELNEMERS" to "(niemand)", "TELEFOONBOEK" to "ORGANISATIE",
            "BUDGET" to "BUDGET", "DECLARATIES" to "DECLARATIES", "LIVE GPS" to "LIVE GPS", "INSTELLINGEN" to "TOURDATUM OPSLAAN",
            "SCORES" to "TOCHT AFSLUITEN", "SCHMINK" to "SCHMINK ROOSTER", "NIEUWS" to "NIEUWSBEHEER", "PRIKBORD" to "PRIKBORD",
            "MIJN TAKEN" to "MIJN TAKEN", "AANMELDINGEN" to "Geen openstaande aanmeldingen."
        )
        // The map is linked, so tiles open in the listed order and a failing message names the
        // first tile that broke.
        for ((label, shows) in screens) {
            openTile(label)
            // Both the tile and the dashboard heading must be gone, which shows that a new screen
            // replaced the dashboard and it was not just covered by a dialog.
            assertTrue("$label left the dashboard", absent(tile(label)) && absent("VOORTGANG ORGANISATIE"))
            assertTrue("$label opened its screen", compose.onAllNodes(hasText(shows)).fetchSemanticsNodes().isNotEmpty())
            // Back returns to the dashboard, and waiting for its heading keeps the next openTile
            // from searching a grid that is not there yet.
            back()
            waitForText("VOORTGANG ORGANISATIE")
        }
        // HOME leaves the dashboard grid; the "Dashboard" icon is the route back to it that is
        // checked here.
        openTile("HOME")
        compose.onNodeWithContentDescription("Dashboard").performClick()
        waitForText("VOORTGANG ORGANISATIE")

        // A board member who does not approve ghost applications: no accounts, settings or applications,
        // and the registration switch is shown but does nothing
        signedIn("bob")
        waitForText("VOORTGANG ORGANISATIE")
        assertTrue(hasTile("PRIKBORD") && hasTile("SPOKEN"))
        assertFalse(hasTile("BEHEER") || hasTile("INSTELLINGEN") || hasTile("AANMELDINGEN"))
        // The seeded settings hold only the approver, so a missing isRegistrationEnabled after the
        // click proves the switch wrote nothing.
        nearest("INSCHRIJVING", hasClickAction()).performClick()
        assertEquals(null, setting("isRegistrationEnabled"))

        // The approver (named in any letter case) also handles the applications
        signedIn("bea")
        waitForText("VOORTGANG ORGANISATIE")
        openTile("AANMELDINGEN")
        waitForText("Geen openstaande aanmeldingen.")

        // A volunteer sees the counters, but no switch, no progress and only its own tiles
        signedIn("vera")
        // Volunteers have no progress heading, so the counters' "GROEPEN" label is what shows
        // their dashboard has loaded.
        waitForText("GROEPEN")
        assertTrue(absent("VOORTGANG ORGANISATIE") && absent("INSCHRIJVING"))
        // Each label is scrolled to in turn with hasTile; a missing one fails with its own name as
        // the message.
        for (label in listOf("HOME", "KALENDER", "SCHMINK", "MIJN GROEP", "PRIKBORD", "ROUTE 2026", "TELEFOONBOEK", "BUDGET", "DECLARATIES")) {
            assertTrue(label, hasTile(label))
        }
        assertFalse(hasTile("DRAAIBOEK") || hasTile("SPOKEN") || hasTile("LIVE GPS"))
    }

    // ---- 4. the switches ------------------------------------------------------------------

    @Test
    fun theRegistrationAndBoardGpsSwitchesChangeTheSettingsAndWhatTheAppShows() {
        // Registration starts open and the board's GPS setting is absent; the last checks confirm
        // that the other three fields survive every toggle.
        put("settings", "general", mapOf("tourDate" to daysFromNow(12), "isRegistrationEnabled" to true, "approverUsername" to "bea"))
        asAdmin()

        // The dashboard's switch closes the registration at once
        nearest("INSCHRIJVING", hasClickAction()).performClick()
        // The switch writes asynchronously, so the stored value is polled rather than read once.
        compose.waitUntil(5000) { setting("isRegistrationEnabled") == "false" }

        // Home: each bubble asks first; NEE changes nothing, JA switches
        openTile("HOME")
        // The bubble is tapped through a touch click on its text, not performClick.
        compose.onNodeWithText("INSCHRIJVING").performTouchInput { click() }
        compose.onNodeWithText("Inschrijving OPEN zetten?").assertIsDisplayed()
        compose.onNodeWithText("NEE").performClick()
        // Read right after NEE with no wait: the test expects no write at all, so there is nothing
        // to wait for.
        assertEquals("false", setting("isRegistrationEnabled"))
        compose.onNodeWithText("INSCHRIJVING").performTouchInput { click() }
        compose.onNodeWithText("JA").performClick()
        compose.waitUntil(5000) { setting("isRegistrationEnabled") == "true" }

        // isBoardGpsEnabled was never seeded, so "true" here can only come from this JA.
        compose.onNodeWithText("BESTUUR GPS").performTouchInput { click() }
        compose.onNodeWithText("Bestuur GPS ACTIVEREN?").assertIsDisplayed()
        compose.onNodeWithText("JA").performClick()
        compose.waitUntil(5000) { setting("isBoardGpsEnabled") == "true" }

        // Closed again from home, the participation page says so; the other settings stayed
        compose.onNodeWithText("INSCHRIJVING").performTouchInput { click() }
        compose.onNodeWithText("Inschrijving SLUITEN?").assertIsDisplayed()
        compose.onNodeWithText("JA").performClick()
        // Sign-in starts on the dashboard, and the participation page is reached through the
        // drawer.
        openDrawer()
        compose.onNodeWithText("DEELNAME").performClick()
        // With registration closed, the participation page shows this message.
        waitForText("Vol: alle plekken zijn bezet")
        assertEquals("false", setting("isRegistrationEnabled"))
        assertEquals("true", setting("isBoardGpsEnabled"))
        assertEquals(daysFromNow(12), setting("tourDate"))
        assertEquals("bea", setting("approverUsername"))
    }

    // ---- 5. settings ----------------------------------------------------------------------

    @Test
    fun theSettingsAreStoredEvenOnAFreshDatabase() {
        // Only the staff account should be offered in the role pickers below; the participant
        // account checks that participants are left out.
        account("bea", UserRole.BESTUUR, fullName = "Bea Bestuur")
        account("groep1", UserRole.DEELNEMER, fullName = "Groep Een")
        asAdmin()
        // There is no settings/general document in this test, so each save below has to create it
        // or add to it.
        openTile("INSTELLINGEN")

        // No settings/general yet: the first save makes it
        field("Tourdatum").performTextReplacement(daysFromNow(20))
        // The settings screen scrolls, so each save button is scrolled into view before the click.
        compose.onNodeWithText("TOURDATUM OPSLAAN").performScrollTo().performClick()
        field("Opent op").performTextReplacement("01-08-2027")
        field("Sluit op").performTextReplacement("20-10-2027")
        compose.onNodeWithText("INSCHRIJFPERIODE OPSLAAN").performScrollTo().performClick()
        field("Datum").performTextReplacement("30-10-2027")
        field("Starttijd").performTextReplacement("19:00")
        field("Eindtijd").performTextReplacement("23:30")
        compose.onNodeWithText("GPS-VENSTER OPSLAAN").performScrollTo().performClick()

        // Each role goes to a staff member, picked by name; participants are not offered
        for (picker in listOf("Goedkeurder aanmeldingen", "Penningmeester", "Spokenbeheerder", "Schminkbeheerder")) {
            // Each picker opens a list of names. Picking one changes the button's label, and that
            // new label is waited for before the next picker is used.
            compose.onNodeWithText("$picker: Niemand").performScrollTo().performClick()
            assertTrue(absent("Groep Een"))
            compose.onNodeWithText("Bea Bestuur").performClick()
            waitForText("$picker: Bea Bestuur")
        }
        // Typed with a decimal comma, the version is expected to be stored with a point, as "1.2".
        field("Nieuwste app-versie").performTextReplacement("1,2")
        compose.onNodeWithText("VERSIE OPSLAAN").performScrollTo().performClick()
        // The version save is the last write, and waiting for it means the other saves have had
        // time to land before the stored map is compared.
        compose.waitUntil(5000) { setting("latestAppVersion") == "1.2" }

        // Pickers are chosen by full name but each role must store the username.
        val expected = mapOf(
            "tourDate" to daysFromNow(20), "registrationOpeningDate" to "01-08-2027", "registrationClosingDate" to "20-10-2027",
            "boardGpsDate" to "30-10-2027", "boardGpsStartTime" to "19:00", "boardGpsEndTime" to "23:30",
            "approverUsername" to "bea", "financeAdminUsername" to "bea", "ghostManagerUsername" to "bea", "schminkManagerUsername" to "bea"
        )
        // The key is used as the failure message, so a mismatch names the field.
        for ((key, value) in expected) assertEquals(key, value, setting(key))

        // The app counts down to the new date
        compose.onNodeWithContentDescription("Terug").performClick()
        openTile("HOME")
        // The tour date was set 20 days ahead, and home counts down in whole days.
        waitForText("20 DAGEN")
    }

    @Test
    fun theResetsClearParticipantsAndResetTasksAndBudgetsOnlyWhenConfirmed() {
        // One group with its reservation, one participant and one volunteer account, a finished
        // task, a receipt and a ghost budget of 40: one item for each of the three resets below.
        group(1, "De Vossen", "Ann")
        put("reservations", "2026-2", Reservation("2026-2", 1L, "toestel"))
        account("groep1", UserRole.DEELNEMER)
        account("vera", UserRole.VRIJWILLIGER)
        put("tasks", "task_1", FirebaseTask(id = "task_1", title = "Zaal", status = "DONE"))
        put("receipts", "bon_1", FirebaseReceipt(id = "bon_1", description = "Verf", amount = 12.5))
        put("ghost_groups", "Wieven", GhostGroup(id = "Wieven", name = "Wieven", budget = 40.0))
        asAdmin()
        openTile("INSTELLINGEN")

        compose.onNodeWithText("RESET DEELNEMERS").performScrollTo().performClick()
        compose.onNodeWithText("NEE").performClick()
        // NEE must leave the registrations untouched.
        assertEquals(1, documents("inschrijvingen").size)

        compose.onNodeWithText("RESET DEELNEMERS").performScrollTo().performClick()
        compose.onNodeWithText("JA").performClick()
        waitForText("Reset gelukt")
        // A participant reset removes both registrations and reservations.
        assertTrue(documents("inschrijvingen").isEmpty() && documents("reservations").isEmpty())
        // The participant account is removed too, while the main admin and the volunteer remain:
        // exactly these two ids, in sorted order.
        assertEquals(listOf("admin", "vera"), documents("users").map { it.id }.sorted())
        // The success dialog has to be dismissed before the next reset button can be reached.
        compose.onNodeWithText("OK").performClick()

        compose.onNodeWithText("RESET DRAAIBOEK").performScrollTo().performClick()
        compose.onNodeWithText("JA").performClick()
        waitForText("Reset gelukt")
        assertEquals("TODO", stored("tasks", "task_1") { it.data<FirebaseTask>().status })

        compose.onNodeWithText("RESET BUDGETTEN").performScrollTo().performClick()
        compose.onNodeWithText("JA").performClick()
        // The budget reset removes every receipt; its finish is detected by polling the collection
        // because no dialog is waited for.
        compose.waitUntil(5000) { documents("receipts").isEmpty() }
        // The ghost group's budget of 40 is expected to read 75 after the reset.
        assertEquals(75.0, ghost("Wieven")!!.budget, 0.0)
    }

    // ---- 6. accounts ----------------------------------------------------------------------

    @Test
    fun theMainAdminAddsAnAccountThatCanSignInAndDeletesAnother() {
        account("oud", UserRole.VRIJWILLIGER, fullName = "Oud Lid")
        asAdmin()
        // The seeded volunteer is deleted at the end of this test.
        openTile("BEHEER")

        compose.onNodeWithText("GEBRUIKER TOEVOEGEN").performClick()
        field("Gebruikersnaam").performTextReplacement("bea")
        field("Wachtwoord").performTextReplacement("bestuur1")
        field("Volledige naam").performTextReplacement("Bea Bestuur")
        field("E-mail").performTextReplacement("bea@example.org")
        field("Telefoon").performTextReplacement("0611111111")
        // The role picker starts on VRIJWILLIGER; choosing BESTUUR is what the stored role is
        // checked against.
        compose.onNodeWithText("Rol: VRIJWILLIGER").performScrollTo().performClick()
        compose.onNodeWithText("BESTUUR").performClick()
        compose.onNodeWithText("Opslaan").performClick()

        // The username becomes the document id of the new account.
        compose.waitUntil(5000) { stored("users", "bea") { it.exists } }
        assertEquals("BESTUUR", stored("users", "bea") { it.get<String>("role") })
        // Three staff: the main admin, the seeded volunteer and the new board member.
        waitForText("STAF (3)")
        compose.onNodeWithText("STAF (3)").performClick()
        compose.onNodeWithText("Bea Bestuur").assertIsDisplayed()

        // The delete icon beside the seeded volunteer's name is found through nearest, which
        // prefers its own row.
        nearest("Oud Lid", hasContentDescription("Verwijder")).performClick()
        compose.onNodeWithText("Oud Lid (oud) verwijderen?").assertIsDisplayed()
        compose.onNodeWithText("JA").performClick()
        compose.waitUntil(5000) { absent("Oud Lid") }
        // The account document itself is gone, not just hidden from the list.
        assertFalse(stored("users", "oud") { it.exists })

        // The new account signs in with its role
        signedIn("bea", "bestuur1")
        waitForText("VOORTGANG ORGANISATIE")
        // Board members other than the main admin have no account management tile.
        assertFalse(hasTile("BEHEER"))
    }

    // ---- 7. ghost applications ------------------------------------------------------------

    @Test
    fun aGhostApplicationIsApprovedAsASpookAccountOrRejected() {
        // Each pending application is stored under the applicant's email as document id, with
        // status PENDING.
        for ((email, name) in listOf("anna@example.org" to "Anna Spook", "bert@example.org" to "Bert Geest")) {
            put("pending_spoken", email, mapOf("fullName" to name, "email" to email, "phoneNumber" to "0622222222",
                "motivation" to "Ik spook graag", "status" to "PENDING", "timestamp" to 1L))
        }
        asAdmin()
        openTile("AANMELDINGEN")
        waitForText("Anna Spook")
        compose.onNodeWithText("Bert Geest").assertIsDisplayed()

        // Each row has its own approve and reject buttons; nearest ties the button to the right
        // name.
        nearest("Anna Spook", hasText("Goedkeuren")).performClick()
        // The first row must leave the list before the second is handled, so nearest cannot land
        // on a button of a row that is still going away.
        compose.waitUntil(5000) { absent("Anna Spook") }
        nearest("Bert Geest", hasText("Afwijzen")).performClick()
        waitForText("Geen openstaande aanmeldingen.")

        // Approval and rejection both remove the application.
        assertTrue(documents("pending_spoken").isEmpty())
        assertFalse(stored("users", "bert@example.org") { it.exists })
        // The approved applicant becomes a user document keyed by the email, with role SPOOK and
        // name and phone copied from the application.
        stored("users", "anna@example.org") {
            assertEquals("SPOOK", it.get<String>("role"))
            assertEquals("Anna Spook", it.get<String>("fullName"))
            assertEquals("0622222222", it.get<String>("phoneNumber"))
        }
        // The new ghost is among the ghosts
        back()
        openTile("SPOKEN")
        // Ghost names are listed in capitals on the ghosts' screen.
        waitForText("ANNA SPOOK")
    }

    // ---- 8. ghost groups ------------------------------------------------------------------

    @Test
    fun theMainAdminMakesRenamesFillsAndDeletesAGhostGroup() {
        account("kees", UserRole.SPOOK, fullName = "Kees Spook")
        account("klaas", UserRole.SPOOK, fullName = "Klaas Spook")
        account("karin", UserRole.SPOOK, fullName = "Karin Spook")
        asAdmin()
        openTile("SPOKEN")

        // The pencil starts selection; the two ghosts tapped next become the group's members, in
        // the order they were tapped.
        compose.onNodeWithText("✏️").performClick()
        compose.onNodeWithText("KEES SPOOK").performClick()
        compose.onNodeWithText("KLAAS SPOOK").performClick()
        // The clickable next to the cross opens the naming dialog for the selected ghosts.
        nearest("❌", hasClickAction()).performClick()
        field("GROEPSNAAM").performTextReplacement("De Witte Wieven")
        compose.onNodeWithText("OPRICHTEN").performClick()
        waitForText("2 leden")
        // The group's document id is its first name, and members are stored by username in tap
        // order.
        assertEquals(listOf("kees", "klaas"), ghost("De Witte Wieven")!!.memberUsernames)
        // Ghosts in a group no longer appear in the list of loose ghosts.
        assertTrue(absent("KEES SPOOK") && absent("KLAAS SPOOK"))

        compose.onNodeWithText("De Witte Wieven").performClick()
        nearest("Naam wijzigen", hasClickAction()).performClick()
        field("NIEUWE NAAM").performTextReplacement("De Grijze Wieven")
        compose.onNodeWithText("WIJZIGEN").performClick()
        waitForText("De Grijze Wieven")
        // After a rename the document keeps its old id and only the name field changes, which is
        // why every later lookup still uses the first name.
        assertEquals("De Grijze Wieven", ghost("De Witte Wieven")!!.name)

        compose.onNodeWithText("De Grijze Wieven").performClick()
        nearest("Lid toevoegen", hasClickAction()).performClick()
        compose.onNodeWithText("Karin Spook").performClick()
        compose.onNodeWithText("TOEVOEGEN").performClick()
        // Adding appends the new member, giving three usernames.
        compose.waitUntil(5000) { ghost("De Witte Wieven")!!.memberUsernames.size == 3 }
        waitForText("• Karin Spook")

        // The X beside a member's bullet removes that member after confirmation.
        nearest("• Kees Spook", hasText("X")).performClick()
        compose.onNodeWithText("VERWIJDEREN").performClick()
        // Removing the first member keeps the other two in their order.
        compose.waitUntil(5000) { ghost("De Witte Wieven")!!.memberUsernames == listOf("klaas", "karin") }
        compose.waitUntil(5000) { absent("• Kees Spook") }

        nearest("Groep verwijderen", hasClickAction()).performClick()
        compose.onNodeWithText("Groep 'De Grijze Wieven' verwijderen?").assertIsDisplayed()
        compose.onNodeWithText("VERWIJDEREN").performClick()
        // Deleting the group removes its document, and its remaining members show again as loose
        // ghosts.
        compose.waitUntil(5000) { ghost("De Witte Wieven") == null }
        waitForText("KEES SPOOK")
        assertTrue(absent("De Grijze Wieven"))
    }

    @Test
    fun onlyTheMainAdminAndTheGhostManagerMayEditGhostGroups() {
        // bob is named ghost manager in settings; bea is a board member without that role.
        account("bea", UserRole.BESTUUR)
        account("bob", UserRole.BESTUUR)
        put("settings", "general", mapOf("ghostManagerUsername" to "bob"))
        put("ghost_groups", "Wieven", GhostGroup(id = "Wieven", name = "Wieven"))

        signedIn("bea")
        waitForText("VOORTGANG ORGANISATIE")
        openTile("SPOKEN")
        assertTrue(absent("✏️"))
        compose.onNodeWithText("Wieven").performClick()
        // A board member can still open the group's detail; its start button shows the detail
        // loaded, while the rename action stays absent.
        waitForText("STAPPART\nSTARTEN")
        assertTrue(absent("Naam wijzigen"))

        signedIn("bob")
        waitForText("VOORTGANG ORGANISATIE")
        openTile("SPOKEN")
        compose.onNodeWithText("✏️").assertIsDisplayed()
        compose.onNodeWithText("Wieven").performClick()
        // The named ghost manager gets the pencil and the rename action.
        compose.onNodeWithText("Naam wijzigen").assertIsDisplayed()
    }

    // ---- 9. the route editor --------------------------------------------------------------

    @Test
    fun theRouteEditorAddsPointsOnTheNearestRoutePlacesAndMovesAGhostAndDeletesAPoint() {
        put("ghost_groups", "De Witte Wieven", GhostGroup(id = "De Witte Wieven", name = "De Witte Wieven"))
        asAdmin()
        openTile("ROUTE 2026")
        compose.onNodeWithText("KAART BEHEREN").performClick()
        // The map composable appears only once the editor has loaded, so taps before that would
        // miss it.
        compose.waitUntil(5000) { compose.onAllNodes(hasTestTagMap).fetchSemanticsNodes().isNotEmpty() }

        // A question point beside route A's third point, a start beside route B's third point
        topRightButton().performClick()
        compose.onNodeWithText("Vraagpunt toevoegen").performClick()
        // The dialog reports which route is nearest and the point type it will be linked as.
        tapMap(53.1513, 6.3043, zoom = 15)
        compose.onNodeWithText("Dit punt ligt het dichtst bij Route A. Koppelen als QUESTION aan deze route?").assertIsDisplayed()
        compose.onNodeWithText("Ja, toevoegen").performClick()
        // Both points are waited for one by one, and the count is exactly one and then two, which
        // rules out duplicate writes.
        compose.waitUntil(5000) { documents("question_moments").size == 1 }

        topRightButton().performClick()
        compose.onNodeWithText("Start koppelen").performClick()
        tapMap(53.1466, 6.2969, zoom = 15)
        compose.onNodeWithText("Dit punt ligt het dichtst bij Route B. Koppelen als START aan deze route?").assertIsDisplayed()
        compose.onNodeWithText("Ja, toevoegen").performClick()
        compose.waitUntil(5000) { documents("question_moments").size == 2 }

        val moments = documents("question_moments").associate { doc -> doc.id to doc.data<QuestionMoment>() }
        val question = moments.values.single { it.type == "QUESTION" }
        // New points get an id starting with "moment_", and each document stores its own id in its
        // id field.
        assertTrue(moments.keys.all { it.startsWith("moment_") } && moments.all { (id, m) -> m.id == id })
        assertEquals("A", question.routeId)
        // 0.0002° is several screen units at zoom 15, so small rounding in tapMap still passes.
        assertEquals(53.1513, question.latitude, 0.0002)
        assertEquals(6.3043, question.longitude, 0.0002)
        assertEquals("B", moments.values.single { it.type == "START" }.routeId)
        // Once a question point exists, the map shows the label A1.
        waitForText("A1")

        // A tap on a point offers to delete it
        compose.onNodeWithContentDescription("START").performClick()
        compose.onNodeWithText("Verwijderen").performClick()
        compose.waitUntil(5000) { documents("question_moments").size == 1 }
        // After the delete only the question point is left, so no marker is described as START.
        assertTrue(absent(hasContentDescription("START")))

        // The ghost group's position: chosen from its group on the ghosts' screen, then dragged on the map
        compose.onNodeWithContentDescription("Terug").performClick()
        compose.onNodeWithContentDescription("Terug").performClick()
        openTile("SPOKEN")
        compose.onNodeWithText("De Witte Wieven").performClick()
        // The group's start button opens the map for placing the ghost.
        compose.onNodeWithText("STAPPART\nSTARTEN").performClick()
        compose.waitUntil(5000) { compose.onAllNodes(hasTestTagMap).fetchSemanticsNodes().isNotEmpty() }
        tapMap(53.1470, 6.3080, zoom = 15)
        // The unplaced group stores 0.0, so any other latitude means the tap was saved.
        compose.waitUntil(5000) { ghost("De Witte Wieven")!!.latitude != 0.0 }
        val placed = ghost("De Witte Wieven")!!
        assertEquals(53.1470, placed.latitude, 0.0002)
        assertEquals(6.3080, placed.longitude, 0.0002)

        // A drag, with frames between its steps as on a phone
        val marker = compose.onNodeWithContentDescription("De Witte Wieven")
        // Each step is its own performTouchInput call, letting frames run between down, the moves
        // and up.
        marker.performTouchInput { down(center) }
        marker.performTouchInput { moveBy(Offset(30f, 0f)) }
        marker.performTouchInput { moveBy(Offset(30f, 0f)) }
        marker.performTouchInput { up() }
        // The drag is purely horizontal, so only the longitude should grow while the latitude
        // stays where it was.
        compose.waitUntil(5000) { ghost("De Witte Wieven")!!.longitude > placed.longitude + 0.001 }
        assertEquals(placed.latitude, ghost("De Witte Wieven")!!.latitude, 0.0002)

        // Placed anew from its group, the ghost is dragged on from its new place
        compose.onNodeWithContentDescription("Terug").performClick()
        compose.onNodeWithText("De Witte Wieven").performClick()
        compose.onNodeWithText("STAPPART\nSTARTEN").performClick()
        compose.waitUntil(5000) { compose.onAllNodes(hasTestTagMap).fetchSemanticsNodes().isNotEmpty() }
        // The new place lies further south and west than the dragged position.
        tapMap(53.1500, 6.3000, zoom = 15)
        // Waiting for the low longitude makes sure the new place is stored before the drag starts.
        compose.waitUntil(5000) { ghost("De Witte Wieven")!!.longitude < 6.301 }
        marker.performTouchInput { down(center) }
        marker.performTouchInput { moveBy(Offset(30f, 0f)) }
        marker.performTouchInput { moveBy(Offset(30f, 0f)) }
        marker.performTouchInput { up() }
        compose.waitUntil(5000) { ghost("De Witte Wieven")!!.longitude > 6.301 }
        // The dragged position was further south, so this latitude shows the drag carried on from
        // the new place and not from the old one.
        assertEquals(53.1500, ghost("De Witte Wieven")!!.latitude, 0.0002)
    }

    // ---- 10. questions --------------------------------------------------------------------

    @Test
    fun questionsOfEachTypeAreEditedPerRouteAndOneIsDeleted() {
        // Route A holds a multiple-choice question, a true/false question and a start point
        // without coordinates; route B holds an open question and an estimation.
        put("question_moments", "qa1", QuestionMoment(id = "qa1", routeId = "A", question = "Hoeveel spoken?",
            options = listOf("1", "2", "3", "4"), latitude = 53.1502, longitude = 6.3021))
        put("question_moments", "qa2", QuestionMoment(id = "qa2", routeId = "A", questionType = QuestionType.TRUE_FALSE,
            question = "Spookt het hier?", latitude = 53.1506, longitude = 6.3027))
        put("question_moments", "qa0", QuestionMoment(id = "qa0", routeId = "A", type = "START", question = "START Route A"))
        put("question_moments", "qb1", QuestionMoment(id = "qb1", routeId = "B", questionType = QuestionType.OPEN_QUESTION,
            question = "Wie spookt er?", latitude = 53.1478, longitude = 6.299))
        put("question_moments", "qb2", QuestionMoment(id = "qb2", routeId = "B", questionType = QuestionType.ESTIMATION,
            question = "Hoe oud is de toren?", latitude = 53.1465, longitude = 6.297))
        asAdmin()
        openTile("VRAGEN")

        // Route A lists its questions only, not its start
        waitForText("Hoeveel spoken?")
        // Start points are not listed as questions, and route B's questions stay hidden while
        // route A is chosen.
        assertTrue(absent("START Route A") && absent("Wie spookt er?"))
        compose.onNodeWithText("Hoeveel spoken?").performClick()
        // A collection interaction re-matches on each access, so this one handle also reaches the
        // fields of later dialogs.
        val dialogFields = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
        // In the multiple-choice dialog field 0 is the question and fields 1 to 4 are the options,
        // so index 3 is the third option: replacing it turns "3" into "dertien".
        dialogFields[0].performTextReplacement("Hoeveel spoken wonen hier?")
        dialogFields[3].performTextReplacement("dertien")
        // The selectables are the answer choices counted from zero, so index 2 marks the third
        // option as correct.
        compose.onAllNodes(isSelectable() and hasAnyAncestor(isDialog()))[2].performScrollTo().performClick()
        compose.onNodeWithText("OPSLAAN").performScrollTo().performClick()
        // correctAnswerIndex is the last thing changed, so once it reads 2 the other edits were
        // saved in the same write.
        compose.waitUntil(5000) { stored("question_moments", "qa1") { it.data<QuestionMoment>().correctAnswerIndex == 2 } }
        stored("question_moments", "qa1") {
            val q = it.data<QuestionMoment>()
            assertEquals("Hoeveel spoken wonen hier?", q.question)
            assertEquals(listOf("1", "2", "dertien", "4"), q.options)
        }
        compose.onNodeWithText("Spookt het hier?").performClick()
        // For true/false the second choice, index 1, becomes the correct answer.
        compose.onAllNodes(isSelectable() and hasAnyAncestor(isDialog()))[1].performScrollTo().performClick()
        compose.onNodeWithText("OPSLAAN").performScrollTo().performClick()
        compose.waitUntil(5000) { stored("question_moments", "qa2") { it.data<QuestionMoment>().correctAnswerIndex == 1 } }

        compose.onNodeWithText("ROUTE B").performClick()
        waitForText("Wie spookt er?")
        compose.onNodeWithText("Open vraag").assertIsDisplayed()
        compose.onNodeWithText("Wie spookt er?").performClick()
        // In the open question's dialog field 1 holds the keyword that counts as correct.
        dialogFields[1].performTextReplacement("Witte Wieven")
        compose.onNodeWithText("OPSLAAN").performScrollTo().performClick()
        compose.waitUntil(5000) { stored("question_moments", "qb1") { it.data<QuestionMoment>().correctKeyword == "Witte Wieven" } }

        compose.onNodeWithText("Hoe oud is de toren?").performClick()
        // For an estimation field 1 is the target number and field 2 the allowed margin in
        // percent.
        dialogFields[1].performTextReplacement("750")
        dialogFields[2].performTextReplacement("5")
        compose.onNodeWithText("OPSLAAN").performScrollTo().performClick()
        compose.waitUntil(5000) { stored("question_moments", "qb2") { it.data<QuestionMoment>().targetNumber == 750.0 } }
        // The margin is stored as a Float, so 5f is compared, not 5.0.
        assertEquals(5f, stored("question_moments", "qb2") { it.data<QuestionMoment>().allowedMarginPercentage })

        compose.onNodeWithText("Wie spookt er?").performClick()
        compose.onNodeWithText("VRAAG VERWIJDEREN").performScrollTo().performClick()
        compose.waitUntil(5000) { absent("Wie spookt er?") }
        // Deleting from the dialog removes the document itself.
        assertFalse(stored("question_moments", "qb1") { it.exists })
    }

    // ---- 11. the question test ------------------------------------------------------------

    @Test
    fun theQuestionTestStepsThroughThePointsOfTheChosenRoute() {
        // Route A has a start, a question and a finish in id order; route B's question must never
        // appear during route A's test.
        put("question_moments", "a1", QuestionMoment(id = "a1", routeId = "A", type = "START", question = "Start A"))
        put("question_moments", "a2", QuestionMoment(id = "a2", routeId = "A", question = "Hoeveel spoken?", options = listOf("Een", "Twee", "Drie", "Vier")))
        put("question_moments", "a3", QuestionMoment(id = "a3", routeId = "A", type = "FINISH", question = "Finish A"))
        put("question_moments", "b1", QuestionMoment(id = "b1", routeId = "B", question = "Vraag van B"))
        asAdmin()
        openTile("ROUTE 2026")
        compose.onNodeWithText("VRAGEN TESTEN").performClick()
        waitForText("KIES ROUTE OM TE TESTEN")

        compose.onNodeWithText("ROUTE A").performClick()
        // The counter shows the point's type and its place among route A's three points.
        waitForText("TEST: START (1/3)")
        compose.onNodeWithText("Start A").assertIsDisplayed()
        arrow(forward = true).performClick()
        compose.onNodeWithText("TEST: VRAAG (2/3)").assertIsDisplayed()
        compose.onNodeWithText("Hoeveel spoken?").assertIsDisplayed()
        // The options show during the test, so the third one is visible too.
        compose.onNodeWithText("Drie").assertIsDisplayed()
        arrow(forward = true).performClick()
        compose.onNodeWithText("TEST: FINISH (3/3)").assertIsDisplayed()
        assertTrue(absent("Vraag van B"))
        // Back from the finish returns to the question, so the steps run both ways.
        arrow(forward = false).performClick()
        compose.onNodeWithText("TEST: VRAAG (2/3)").assertIsDisplayed()
    }

    // ---- 12. the live map -----------------------------------------------------------------

    @Test
    fun theLiveMapShowsGroupsBoardAndGhostsByLayerAndCallsAGhostGroup() {
        // Only the first group has GPS, so only it gets a marker.
        group(1, "De Vossen", "Ann", gps = 53.1505 to 6.3030)
        group(2, "De Dassen", "Bo")
        // A board member's position comes from live_locations, not from a registration.
        put("live_locations", "bea", LiveLocation(groupId = "bea", groupName = "Bea Bestuur", latitude = 53.1480, longitude = 6.2990,
            userRole = "BESTUUR", initials = "B"))
        account("kees", UserRole.SPOOK, fullName = "Kees Spook")
        // The ghost group stores its own position, and its member list leads to the account shown
        // on its card.
        put("ghost_groups", "Wieven", GhostGroup(id = "Wieven", name = "De Witte Wieven", memberUsernames = listOf("kees"),
            latitude = 53.1470, longitude = 6.3040))
        asAdmin()
        openTile("LIVE GPS")
        for (marker in listOf("De Vossen", "Bea Bestuur", "De Witte Wieven")) {
            // Markers appear as the data loads, so each one is waited for by its description.
            compose.waitUntil(5000) { !absent(hasContentDescription(marker)) }
        }
        assertTrue(absent(hasContentDescription("De Dassen")))

        // The ghost group's card, with its members to call or message
        compose.onNodeWithContentDescription("De Witte Wieven").performClick()
        compose.onNodeWithText("Kees Spook").assertIsDisplayed()
        // Call and WhatsApp buttons sit on each member's row; nearest picks the ones on this
        // member's row.
        nearest("Kees Spook", hasContentDescription("Bellen")).performClick()
        nextStartedActivity().let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:0612345678", it.dataString)
        }
        nearest("Kees Spook", hasContentDescription("WhatsApp")).performClick()
        // WhatsApp is opened through a web link built from the phone number.
        assertEquals("https://wa.me/0612345678", nextStartedActivity().dataString)
        // A tablet with no phone app: the call does nothing and the card stays
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        nearest("Kees Spook", hasContentDescription("Bellen")).performClick()
        compose.onNodeWithText("Kees Spook").assertIsDisplayed()
        compose.onNodeWithText("SLUITEN").performClick()
        compose.waitUntil(5000) { absent("SLUITEN") }

        // The layer filter hides groups, the board and the ghosts
        topRightButton().performClick()
        compose.onNodeWithText("✓ Deelnemers").performClick()
        compose.onNodeWithText("✓ Bestuur").performClick()
        assertTrue(absent(hasContentDescription("De Vossen")) && absent(hasContentDescription("Bea Bestuur")))
        // The ghost layer stays visible while the other two are hidden.
        compose.onNodeWithContentDescription("De Witte Wieven").assertExists()
        compose.onNodeWithText("✓ Acts").performClick()
        assertTrue(absent(hasContentDescription("De Witte Wieven")))
        // A hidden layer's label loses its check mark, and tapping it turns the layer on again.
        compose.onNodeWithText("Deelnemers").performClick()
        compose.onNodeWithContentDescription("De Vossen").assertExists()
    }

    // ---- 13. scores -----------------------------------------------------------------------

    @Test
    fun theScoresListTheGroupsByScoreAndTheTourIsClosedThere() {
        // Scores are seeded out of order so that sorting is visible: 10, 30, 20.
        group(1, "De Vossen", score = 10)
        group(2, "De Dassen", score = 30)
        group(3, "De Uilen", score = 20)
        put("settings", "general", mapOf("tourDate" to "31-10-2026"))
        asAdmin()
        openTile("SCORES")
        waitForText("De Vossen")

        // A higher score sits higher on screen, so the tops in 30, 20, 10 order must already be
        // ascending.
        val top = listOf("De Dassen", "De Uilen", "De Vossen").map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(top.sorted(), top)
        compose.onNodeWithText("De tocht loopt nog").assertIsDisplayed()

        compose.onNodeWithText("TOCHT AFSLUITEN").performClick()
        waitForText("De tocht is afgelopen")
        compose.onNodeWithText("TOCHT HEROPENEN").assertIsDisplayed()
        assertEquals("true", setting("isTourFinished"))
        // Closing the tour sets isTourFinished and leaves the tour date as it was.
        assertEquals("31-10-2026", setting("tourDate"))
    }

    // ---- 14. volunteers -------------------------------------------------------------------

    @Test
    fun theVolunteersAreListedByRoleAndTheListIsShared() {
        account("vera", UserRole.VRIJWILLIGER, fullName = "Vera Vrijwilliger")
        // The function description is added to the volunteer's account after it is created, and it
        // shows in brackets in the shared list.
        runBlocking { db.collection("users").document("vera").update("functionDescription" to "EHBO") }
        account("kees", UserRole.SPOOK, fullName = "Kees Spook")
        account("groep1", UserRole.DEELNEMER, fullName = "Groep Een")
        asAdmin()
        openTile("VRIJWILLIGERS")

        waitForText("Vera Vrijwilliger")
        for (text in listOf("MAIN_ADMIN", "Hoofdbeheerder", "SPOOK", "Kees Spook", "VRIJWILLIGER", "EHBO")) {
            compose.onNodeWithText(text).assertIsDisplayed()
        }
        // Participant accounts and their role are left out of the volunteer list.
        assertTrue(absent("Groep Een") && absent("DEELNEMER"))

        compose.onNodeWithText("Deel Lijst (Premium)").performClick()
        // The shared list has a header line, a blank line, then one "- name: ROLE" line per
        // account, with the function description in brackets where present.
        assertEquals(
            "Vrijwilligerslijst:\n\n- Hoofdbeheerder: MAIN_ADMIN\n- Kees Spook: SPOOK\n- Vera Vrijwilliger: VRIJWILLIGER (EHBO)",
            sharedText()
        )
    }

    // ---- 15. the phone book ---------------------------------------------------------------

    @Test
    fun thePhoneBookCallsTextsMailsAndSharesStaffAndGroups() {
        account("vera", UserRole.VRIJWILLIGER, fullName = "Vera Vrijwilliger")
        account("groep1", UserRole.DEELNEMER, fullName = "Groep Een")
        group(1, "De Vossen", "Ann")
        asAdmin()
        openTile("TELEFOONBOEK")

        // Staff are listed under their names, while the participant account is left out; groups
        // are listed in their own DEELNEMERS section.
        waitForText("Vera Vrijwilliger")
        compose.onNodeWithText("DEELNEMERS").assertIsDisplayed()
        assertTrue(absent("Groep Een"))

        compose.onNodeWithText("Vera Vrijwilliger").performClick()
        waitForText("Tel: 0612345678")
        // Each contact button starts one intent, checked by its action and data URI.
        val actions = listOf(
            "Bellen" to (Intent.ACTION_DIAL to "tel:0612345678"),
            "SMS" to (Intent.ACTION_VIEW to "sms:0612345678"),
            "WhatsApp" to (Intent.ACTION_VIEW to "https://wa.me/0612345678"),
            "Email" to (Intent.ACTION_SENDTO to "mailto:vera@example.org")
        )
        for ((button, intent) in actions) {
            compose.onNodeWithContentDescription(button).performClick()
            val started = nextStartedActivity()
            // Action and data are compared as a pair, with the button name as message.
            assertEquals(button, intent, started.action to started.dataString)
        }
        compose.onNodeWithContentDescription("Delen").performClick()
        assertEquals("Contact Spokentocht:\nNaam: Vera Vrijwilliger\nTel: 0612345678\nEmail: vera@example.org", sharedText())

        // A group's card: its contact and main registrant
        compose.onNodeWithText("Vera Vrijwilliger").performClick()
        compose.onNodeWithText("De Vossen").performScrollTo().performClick()
        waitForText("Naam: Jan De Vossen")
        compose.onNodeWithContentDescription("Bellen").performClick()
        // The group's card dials the phone number stored on its registration.
        assertEquals("tel:060000001", nextStartedActivity().dataString)
        // With no activity to handle the call, the card still stays open.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        compose.onNodeWithContentDescription("Bellen").performClick()
        compose.onNodeWithText("Naam: Jan De Vossen").assertIsDisplayed()
    }

    // ---- 16. participants -----------------------------------------------------------------

    @Test
    fun theParticipantsListNumbersAllSlotsAndShowsAGroupsMembers() {
        // Group 62 has no members, so its row shows 0.
        group(1, "De Vossen", "Ann", "Bo", "Cas")
        group(62, "De Laatsten")
        asAdmin()
        openTile("DEELNEMERS")

        // A row holds the number, the group and how many came; a free number says so
        waitForText("De Vossen")
        // hasText matches a merged row holding all three texts: the slot number, the group name
        // and its member count.
        compose.onNode(hasText("1") and hasText("De Vossen") and hasText("3")).assertIsDisplayed()
        // Slot 2 has no registration, so its row says nobody holds it.
        val free = hasText("2") and hasText("(niemand)")
        compose.onNode(free).assertIsDisplayed()
        // The last slot lies below the fold and has to be scrolled to before it is composed.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("De Laatsten"))
        compose.onNode(hasText("62") and hasText("De Laatsten") and hasText("0")).assertIsDisplayed()

        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("De Vossen"))
        compose.onNodeWithText("De Vossen").performClick()
        // A group's dialog shows its main registrant and each member on its own line.
        compose.onNodeWithText("Hoofdaanmelder: Jan De Vossen").assertIsDisplayed()
        compose.onNodeWithText("- Cas").assertIsDisplayed()
        compose.onNodeWithText("SLUITEN").performClick()

        // A free number opens nothing
        compose.onNode(free).performClick()
        // Tapping a free slot opens no group dialog.
        assertTrue(absent("Hoofdaanmelder:"))
    }

    /**
     * tapMap measures each tap from this point at the map's centre, so a camera that opens
     * anywhere else shifts every tap.
     */
    private companion object {
        // The camera of both maps starts here
        const val START_LAT = 53.149004984104536
        const val START_LNG = 6.300518196744243
    }
}
