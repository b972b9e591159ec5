/*
 * Runs the event staff's screens under Robolectric on a screen of 411 by 891 dp. Each test writes
 * its registrations into inschrijvingen with group and creates an account before launch. It then
 * signs in and checks both the screen and the documents that the app writes back, read with
 * stored. The check-in test looks up a group by its code and confirms a corrected head count. The
 * starter tests check which groups of a route can be started and how the route follows from the
 * username.
 */
package com.example.spokentochtnuis_niebert.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.UserRole
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The jobs of the event staff: checking groups in at the start, and starting them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StaffJobsTest : AppTest() {

    /**
     * Every group gets route A and the contact name "Jan " plus its name; runBlocking waits for
     * the write, so the group exists before launch.
     */
    private fun group(id: String, name: String, vararg members: String, checkedIn: Boolean = false, walking: Boolean = false, startTime: String = "") =
        runBlocking {
            db.collection("inschrijvingen").document(id).set(
                ParticipantGroup(id = id, groupName = name, fullName = "Jan $name", memberNames = members.toList(), route = "A",
                    startTime = startTime, isCheckedIn = checkedIn, isWalking = walking)
            )
        }

    /**
     * Reads a registration back from inschrijvingen as a ParticipantGroup.
     */
    private fun stored(id: String) = stored("inschrijvingen", id) { it.data<ParticipantGroup>() }

    @Test
    fun aCheckInWorkerChecksInTheGroupWhoseCodeIsScanned() {
        group("2026-7", "De Vossen", "Ann", "Bo", "Cas")
        account("scanner", UserRole.CHECKINMEDEWERKER)
        launch()

        // The scanner signs in and lands on the check-in screen
        signIn("scanner")
        waitForText("CHECK-IN")
        // Kept as a reference so that the same field can be filled twice, first with a wrong code
        // and then with the right one.
        val code = compose.onNode(hasSetTextAction() and hasText("Groepscode"))

        // A code that matches no registration says so
        code.performTextReplacement("2026-99")
        compose.onNodeWithText("ZOEK GROEP").performClick()
        // No registration has the id "2026-99", so the lookup reports that it found nothing.
        waitForText("Geen groep gevonden voor code 2026-99")

        code.performTextReplacement("2026-7")
        compose.onNodeWithText("ZOEK GROEP").performClick()
        waitForText("Groep 2026-7")
        compose.onNodeWithText("Leden: Ann, Bo, Cas").assertIsDisplayed()
        // substring = true, so no variant of the not-found message may be left after the
        // successful lookup.
        assertTrue(compose.onAllNodes(hasText("Geen groep gevonden", substring = true)).fetchSemanticsNodes().isEmpty())

        // Two of the three came: the count is corrected before confirming
        compose.onNode(hasSetTextAction() and hasText("Aantal aanwezig")).performTextReplacement("2")
        compose.onNodeWithText("INCHECKEN").performClick()
        waitForText("Groep ingecheckt!")
        // This is the only checked-in group, so the counter reads 1.
        waitForText("Ingecheckt: 1 groepen")

        val checkedIn = stored("2026-7")
        assertTrue(checkedIn.isCheckedIn)
        assertEquals(2, checkedIn.actualMemberCount)
    }

    @Test
    fun aStarterStartsTheCheckedInGroupsOfItsRoute() {
        // One group of each kind: 2026-1 is checked in and not walking, 2026-2 is not checked in,
        // and 2026-3 is checked in and already walking.
        group("2026-1", "De Vossen", "Ann", "Bo", checkedIn = true, startTime = "19:00")
        group("2026-2", "De Dassen", "Cas")
        group("2026-3", "De Uilen", "Dirk", checkedIn = true, walking = true)
        account("starterA", UserRole.STARTER)
        launch()

        signIn("starterA")
        // The route follows from the username, as the bottom bar shows it
        waitForText("ROUTE A")
        compose.onNodeWithText("1 - De Vossen").assertIsDisplayed()
        compose.onNodeWithText("Starttijd: 19:00").assertIsDisplayed()
        // 2026-2 is not checked in and is shown as not yet arrived.
        compose.onNodeWithText("NOG NIET BINNEN").assertIsDisplayed()
        // 2026-3 is already walking and is shown as on its way.
        compose.onNodeWithText("ONDERWEG").assertIsDisplayed()

        // Only the checked-in group that is not walking yet can be started
        compose.onNodeWithText("NU STARTEN!").performClick()
        waitForText("Groep 2026-1 is gewaarschuwd")
        val started = stored("2026-1")
        assertTrue(started.isNotified)
        assertEquals("Jullie mogen starten!", started.notificationMessage)
        // Only the started group is notified; 2026-2 keeps isNotified false.
        assertFalse(stored("2026-2").isNotified)

        compose.onNodeWithContentDescription("Startcode").performClick()
        compose.onNodeWithText("STARTCODE ROUTE A").assertIsDisplayed()
        compose.onNodeWithText("CONFIRMED").performClick()
        // CONFIRMED closes the startcode dialog.
        assertTrue(compose.onAllNodes(hasText("STARTCODE ROUTE A")).fetchSemanticsNodes().isEmpty())

        // Home, the centre button shows the starter's route and leads back to the starters' screen
        compose.onNodeWithContentDescription("Terug").performClick()
        // The centre button of the bottom bar is labelled with the starter's route.
        compose.onNodeWithText("A").performClick()
        waitForText("ROUTE A")
    }

    @Test
    fun aStarterWhoseNameDoesNotSayRouteAStartsRouteB() {
        account("starterB", UserRole.STARTER)
        launch()

        signIn("starterB")

        // "starterB" gets route B.
        waitForText("ROUTE B")
        compose.onNodeWithContentDescription("Terug").performClick()
        compose.onNodeWithText("B").assertIsDisplayed()
    }
}
