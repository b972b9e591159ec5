/*
 * Robolectric UI tests drive the participant side of the app through the Compose test rule and
 * then check both what the screen shows and what ended up in the database. Each test seeds a
 * participant account and its group registration with group(), launches and signs in, and moves
 * between screens through the drawer. Some steps change the database without going through the UI,
 * as checkIn() does, so the tests can show that open screens react to live updates. Each test
 * reads the saved documents back through stored(), so it checks persisted fields as well as
 * on-screen text.
 */
package com.example.spokentochtnuis_niebert.app

import android.app.Application
import android.os.Vibrator
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.spokentochtnuis_niebert.data.FirebaseUser
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.UserRole
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Group 5 signs in as "groep5"; its registration is inschrijvingen/2026-5, as the app numbers them. */
@RunWith(RobolectricTestRunner::class)
class ParticipantJobsTest : AppTest() {

    /**
     * Writes the default registration after applying change to it. The default lambda returns it
     * unchanged, so callers pass a copy(...) to vary only the fields their test needs. The account
     * is created first, under the sign-in name that startSignedIn uses.
     */
    private fun group(change: ParticipantGroup.() -> ParticipantGroup = { this }) = runBlocking {
        account("groep5", UserRole.DEELNEMER, fullName = "Anna de Vries")
        db.collection("inschrijvingen").document("2026-5").set(
            ParticipantGroup(
                id = "2026-5", groupName = "De Dwaallichten", fullName = "Anna de Vries",
                memberNames = listOf("Anna", "Bram", "Cees"), startTime = "18:04", route = "A",
                contactEmail = "anna@example.org", status = "PAID"
            ).change()
        )
    }

    /**
     * Reads the registration back as a ParticipantGroup. It only reflects UI actions whose writes
     * have already finished, which is why waitStored exists.
     */
    private fun stored() = stored("inschrijvingen", "2026-5") { it.data<ParticipantGroup>() }

    /**
     * Polls stored() for up to 5000 ms until check passes. It is used where a save is asynchronous
     * and no screen text signals that it is done.
     */
    private fun waitStored(check: (ParticipantGroup) -> Boolean) = compose.waitUntil(5000) { check(stored()) }

    private fun startSignedIn() {
        launch()
        signIn("groep5")
    }

    private fun open(drawerItem: String) {
        openDrawer()
        // Scrolling first lets items lower in the drawer be reached before the click.
        compose.onNodeWithText(drawerItem).performScrollTo().performClick()
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun scrollAndClick(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Matches an editable node whose text equals label. Replacement rather than appending means
     * typing twice into a field leaves only the second value, as the phone and password steps rely
     * on.
     */
    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    /**
     * Marks the group checked in through the repository directly, as an organiser would, while the
     * participant's screen stays open. The true and 4 are passed unchanged.
     */
    private fun checkIn() = runBlocking { ParticipantRepository().setCheckInStatus("2026-5", true, 4) }

    @Test
    fun theProfileSavesNameEmailAndPhoneWhereSignInAndTheGroupReadThem() {
        group()
        startSignedIn()
        open("PROFIEL")
        waitForText("anna@example.org")
        // Checking in after the profile has loaded makes the last assertion meaningful: saving the
        // profile must keep the check-in flag rather than overwrite the registration with the copy
        // it loaded earlier.
        checkIn()

        scrollAndClick("GEGEVENS AANPASSEN")
        type("Volledige naam", "Anna Bakker")
        type("E-mailadres", "anna.bakker@example.org")
        // A number that is too short must show the error and keep Opslaan disabled until a valid
        // number replaces it.
        type("Mobiel gebruikersnummer", "+31(0)6123")
        compose.onNodeWithText("Vul een geldig telefoonnummer in").assertExists()
        compose.onNodeWithText("Opslaan").assertIsNotEnabled()
        type("Mobiel gebruikersnummer", "+31(0)687654321")
        click("Opslaan")

        // Waits until no node reads MIJN GEGEVENS before checking the new values.
        compose.waitUntil(5000) { compose.onAllNodes(hasText("MIJN GEGEVENS")).fetchSemanticsNodes().isEmpty() }
        waitForText("anna.bakker@example.org")
        compose.onNodeWithText("Anna Bakker").assertExists()
        compose.onNodeWithText("+31(0)687654321").assertExists()
        val user = stored("users", "groep5") { it.data<FirebaseUser>() }
        // Role and password must come through the profile save unchanged.
        assertEquals(listOf("Anna Bakker", "+31(0)687654321", "DEELNEMER", "geheim"), listOf(user.fullName, user.phoneNumber, user.role, user.password))
        assertEquals("anna.bakker@example.org", stored().contactEmail)
        assertTrue("saving the profile undid the check-in", stored().isCheckedIn)
    }

    @Test
    fun aPasswordChangedInTheProfileIsTheOneTheNextSignInChecks() {
        group()
        startSignedIn()
        open("PROFIEL")
        scrollAndClick("WACHTWOORD AANPASSEN")
        type("Huidig wachtwoord", "geheim")
        // A new password equal to the current one triggers the validation message before the real
        // change is typed.
        type("Nieuw wachtwoord", "geheim")
        compose.onNodeWithText("Wachtwoord mag niet gelijk zijn aan het huidige.").assertIsDisplayed()
        type("Nieuw wachtwoord", "spook123")
        type("Bevestig nieuw wachtwoord", "spook123")
        click("Opslaan")
        // Lets the save finish before the stored password is read.
        compose.waitForIdle()

        assertEquals("spook123", stored("users", "groep5") { it.data<FirebaseUser>() }.password)
        open("UITLOGGEN")
        // Signing in with the new password and seeing the group label proves the sign-in checks
        // the updated value.
        signIn("groep5", "spook123")
        openDrawer()
        compose.onNodeWithText("Ingelogd als: Groep 5").assertIsDisplayed()
    }

    @Test
    fun theTicketShowsTheGroupsCodesAndTurnsLiveWithAVibrationAtCheckIn() {
        group()
        startSignedIn()
        open("MIJN TICKET")

        waitForText("GELDIG")
        compose.onNodeWithText("№ 2026-5").assertExists()
        compose.onNodeWithContentDescription("Barcode").performScrollTo().performClick()
        compose.onNodeWithContentDescription("QR code").performClick()
        checkIn()

        waitForText("LIVE")
        val vibrator = ApplicationProvider.getApplicationContext<Application>().getSystemService(Vibrator::class.java)
        // The shadow vibrator records 500 ms once the ticket turns LIVE during check-in.
        assertEquals(500L, shadowOf(vibrator).milliseconds)
    }

    @Test
    fun aTicketWhoseGroupArrivesAlreadyCheckedInGivesNoVibration() {
        // Only the account exists at this point, so the ticket screen opens before any
        // registration is present.
        account("groep5", UserRole.DEELNEMER, fullName = "Anna de Vries")
        startSignedIn()
        open("MIJN TICKET")
        compose.waitForIdle()
        // The group is still loading when the ticket opens, and it comes in checked in
        group { copy(isCheckedIn = true) }

        waitForText("LIVE")
        val vibrator = ApplicationProvider.getApplicationContext<Application>().getSystemService(Vibrator::class.java)
        // 0 ms shows that the vibration comes only from a check-in change seen while the ticket is
        // open, not from a group that first loads already checked in.
        assertEquals(0L, shadowOf(vibrator).milliseconds)
    }

    @Test
    fun aPhoneNumberStoredWithItsCountryCodeIsEditedAsThatNumber() {
        group()
        // The number is stored in compact international form; the editor is expected to show it as
        // +31(0)687654321.
        runBlocking { db.collection("users").document("groep5").update("phoneNumber" to "+31687654321") }
        startSignedIn()
        open("PROFIEL")

        scrollAndClick("GEGEVENS AANPASSEN")
        compose.onNode(hasSetTextAction() and hasText("+31(0)687654321")).assertExists()
    }

    @Test
    fun theOwnGroupIsRenamedItsMembersAddedEditedAndRemovedAndTheNoticeCleared() {
        // Starts with seven members and an unread notice, so a single addition reaches eight.
        group { copy(memberNames = listOf("Anna", "Bram", "Cees", "Dirk", "Eva", "Fenna", "Gert"), isNotified = true, notificationMessage = "Jullie mogen starten!") }
        startSignedIn()
        open("MIJN GROEP")
        val list = compose.onNode(hasScrollToNodeAction())

        waitForText("Jullie mogen starten!")
        click("GELEZEN")
        type("Groepsnaam", "De Nachtbrakers")
        click("OPSLAAN")
        list.performScrollToNode(hasText("Nieuw lid"))
        type("Nieuw lid", "Hanna")
        click("TOEVOEGEN")
        waitStored { it.memberNames.size == 8 }
        // With eight members, TOEVOEGEN is disabled, matching the 7/8 counter later.
        compose.onNodeWithText("TOEVOEGEN").assertIsNotEnabled()
        list.performScrollToNode(hasContentDescription("Bewerk Anna"))
        compose.onNodeWithContentDescription("Bewerk Anna").performClick()
        type("Naam", "Annie")
        click("Opslaan")
        // Removing Bram after renaming Anna leaves seven names, with the new member at the end.
        compose.onNodeWithContentDescription("Verwijder Bram").performClick()

        waitForText("LEDEN (7/8)")
        val group = stored()
        assertEquals("De Nachtbrakers", group.groupName)
        assertEquals(listOf("Annie", "Cees", "Dirk", "Eva", "Fenna", "Gert", "Hanna"), group.memberNames)
        // Tapping GELEZEN earlier must have cleared the notice flag in storage.
        assertTrue(!group.isNotified)
    }

    @Test
    fun theCentreButtonWarnsUntilCheckInThenStartsTheRouteAndOpensTheTour() {
        group()
        runBlocking { db.collection("question_moments").document("qm_1").set(QuestionMoment(id = "qm_1", routeId = "A", question = "Hoeveel graven telt het kerkhof?")) }
        startSignedIn()

        compose.onNodeWithContentDescription("Dashboard").performClick()
        // Before check-in, the centre button shows a warning instead of starting; BEGREGEN
        // dismisses it.
        compose.onNodeWithText("Nog niet ingecheckt").assertIsDisplayed()
        click("BEGREGEN")
        checkIn()
        waitForText("START")
        click("START")
        click("START ROUTE A")

        waitForText("A")
        // Starting route A sets isWalking on the registration, and the tour entry named A appears.
        assertTrue(stored().isWalking)
        click("A")
        waitForText("Hoeveel graven telt het kerkhof?")
    }

    @Test
    fun walkingTheTourShowsTheRoutesQuestionsInOrderThenTheIdleScreen() {
        group { copy(isCheckedIn = true, isWalking = true) }
        runBlocking {
            val points = db.collection("question_moments")
            // qm_2 is written before qm_1, and qm_3 belongs to route B. The tour still opens with
            // qm_1 and never shows the route B question.
            points.document("qm_2").set(QuestionMoment(id = "qm_2", routeId = "A", question = "Welk spook woont in de molen?", options = listOf("Witte Wieven", "Bokkenrijder")))
            points.document("qm_1").set(QuestionMoment(id = "qm_1", routeId = "A", question = "Hoeveel graven telt het kerkhof?", options = listOf("12", "40")))
            points.document("qm_3").set(QuestionMoment(id = "qm_3", routeId = "B", question = "Een vraag van route B"))
        }
        startSignedIn()
        waitForText("A")
        click("A")

        waitForText("Hoeveel graven telt het kerkhof?")
        scrollAndClick("40")
        scrollAndClick("ANTWOORD VERSTUREN")
        waitForText("Welk spook woont in de molen?")
        assertEquals(listOf("qm_1"), stored().completedRoutes)
        // The second answer is submitted without picking an option and is still recorded as
        // completed.
        scrollAndClick("ANTWOORD VERSTUREN")

        waitForText("Wachten op volgende uitdaging...")
        assertEquals(listOf("qm_1", "qm_2"), stored().completedRoutes)
    }
}
