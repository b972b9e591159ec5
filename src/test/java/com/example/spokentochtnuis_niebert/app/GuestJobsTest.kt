/*
 * Drives the guest screens end to end under Robolectric on a phone-sized screen. Each test seeds
 * settings or collection documents, calls launch(), then moves through the app by content
 * descriptions and visible texts, and checks both what the screen shows and what ends up stored.
 * Seeding happens before launch() where the first screen depends on it. Some tests write settings
 * afterwards to check that an open screen follows live changes. Order on screen is checked by
 * comparing node top edges through top(), and links that leave the app are read back from the
 * started intents through nextStartedView().
 */
package com.example.spokentochtnuis_niebert.app

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import com.example.spokentochtnuis_niebert.data.FAQItem
import com.example.spokentochtnuis_niebert.data.FAQRepository
import com.example.spokentochtnuis_niebert.data.NewsItem
import com.example.spokentochtnuis_niebert.data.NewsRepository
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.UserPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The jobs of a guest (issue 9), each run from the start as a person runs it, on a phone-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class GuestJobsTest : AppTest() {

    // 1 (and 5: the album opens and goes back)
    @Test
    fun theBottomBarLeadsToFaqContactAndTheAlbumAndMeerOpensTheDrawer() {
        // The tour date is set twelve days ahead before launch so the home countdown can be
        // matched on its exact text. merge = true keeps any other fields of the general settings
        // document.
        runBlocking { db.collection("settings").document("general").set(mapOf("tourDate" to daysFromNow(12)), merge = true) }
        launch()
        waitForText("12 DAGEN")

        // Each pair is a bottom-bar item and a text that only its screen shows. After each visit
        // the back button must return to the home countdown, so a broken back navigation fails at
        // that item before the next one is tried.
        for ((item, shown) in listOf("FAQ" to "VROAGEN?", "CONTACT" to "Neem gerust contact met ons op!", "ALBUM" to "FOTO'S")) {
            compose.onNodeWithContentDescription(item).performClick()
            compose.onNodeWithText(shown, substring = true).assertIsDisplayed()
            compose.onNodeWithContentDescription("Terug").performClick()
            compose.onNodeWithText("12 DAGEN").assertIsDisplayed()
        }
        // MEER is checked apart from the loop because it opens the drawer rather than a screen.
        // The MENU heading is what marks the drawer as open.
        compose.onNodeWithContentDescription("MEER").performClick()
        compose.onNodeWithText("MENU").assertIsDisplayed()
    }

    // 2
    @Test
    fun newsShowsTheItemsNewestFirst() {
        runBlocking {
            // Timestamps 1000 and 2000 are inserted oldest first. The later item ending up on top
            // therefore shows the list sorts by timestamp descending rather than keeping insertion
            // order.
            NewsRepository().addNewsItem(NewsItem("a", "Route bekend", "De routes staan vast.", timestamp = 1_000), null)
            NewsRepository().addNewsItem(NewsItem("b", "Inschrijving open", "Schrijf je nu in!", timestamp = 2_000), null)
        }
        launch()

        openDrawer()
        compose.onNodeWithText("NIEUWS").performClick()
        waitForText("Inschrijving open")

        // A smaller top means higher on screen. Newest first puts the item with timestamp 2000
        // above the one with 1000.
        assertTrue(top("Inschrijving open") < top("Route bekend"))
    }

    // 3
    @Test
    fun faqShowsTheQuestionsInTheirOrderAndATapShowsTheAnswer() {
        runBlocking {
            // Order 2 is added before order 1, so the question with order 1 must end up above: the
            // order field decides, not insertion.
            FAQRepository().addFAQItem(FAQItem("a", "Mag mijn hond mee?", "Nee, honden blijven thuis.", order = 2))
            FAQRepository().addFAQItem(FAQItem("b", "Hoe laat begint het?", "Om 18:00.", order = 1))
        }
        launch()

        compose.onNodeWithContentDescription("FAQ").performClick()
        waitForText("Mag mijn hond mee?")
        assertTrue(top("Hoe laat begint het?") < top("Mag mijn hond mee?"))
        // Answers start collapsed, so before the tap no node carries the answer text at all. The
        // tap then expands exactly the tapped question.
        compose.onAllNodesWithText("Nee, honden blijven thuis.").assertCountEquals(0)

        compose.onNodeWithText("Mag mijn hond mee?").performClick()
        compose.onNodeWithText("Nee, honden blijven thuis.").assertIsDisplayed()
    }

    // 4
    @Test
    fun contactShowsTheCardsAndTheMailAndWebsiteCardsOpenTheirAddress() {
        launch()

        compose.onNodeWithContentDescription("CONTACT").performClick()
        // assertExists rather than assertIsDisplayed, because the lower cards can sit under the
        // bottom bar until the list is swiped.
        for (card in listOf("WhatsApp", "Messenger", "Facebook", "Instagram", "E-mail", "Website")) {
            compose.onNodeWithText(card).assertExists()
        }
        // Past the bottom bar, which covers the lower edge of the list
        repeat(2) { compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("Website"))).performTouchInput { swipeUp(centerY, top) } }
        // After the two swipes the E-mail and Website cards are clear of the bottom bar, so the
        // clicks reach them. Each click must start an ACTION_VIEW carrying the matching address.
        compose.onNodeWithText("E-mail").performClick()
        // nextStartedView pops one started activity per call, so each check has to follow its own
        // click in this order.
        assertEquals("mailto:contact@mail.example", nextStartedView())
        compose.onNodeWithText("Website").performClick()
        assertEquals("https://www.site.example", nextStartedView())
    }

    // 6
    @Test
    fun theResultsShowOnceTheTourIsFinishedWithTheGroupsByScore() {
        runBlocking {
            // Two paid groups are stored with ids in the opposite order to their scores (40 then
            // 75), so any correct ranking must come from the score.
            for ((id, name, score) in listOf(Triple("2026-1", "De Griezels", 40), Triple("2026-2", "De Spoken", 75))) {
                db.collection("inschrijvingen").document(id).set(ParticipantGroup(id, groupName = name, route = "A", score = score, status = "PAID"))
            }
        }
        launch()

        openDrawer()
        // Before the tour is marked finished the drawer holds no results item. isTourFinished is
        // then written with the app running, which checks that the drawer follows the setting
        // live.
        compose.onAllNodesWithText("UITSLAGEN").assertCountEquals(0)
        runBlocking { db.collection("settings").document("general").set(mapOf("isTourFinished" to true), merge = true) }
        waitForText("UITSLAGEN")
        compose.onNodeWithText("UITSLAGEN").performClick()

        waitForText("De Spoken")
        // The group with score 75 takes rank #1, above the group with 40, and its name sits higher
        // too.
        assertTrue(top("#1") < top("#2"))
        assertTrue(top("De Spoken") < top("De Griezels"))
    }

    // 7
    @Test
    fun theParticipationMenuLeadsToTheInfoAndTheRules() {
        launch()

        openDrawer()
        compose.onNodeWithText("DEELNAME").performClick()
        // No registration setting is written in this test, and the participation screen then shows
        // registration as open.
        compose.onNodeWithText("De inschrijving is open").assertIsDisplayed()

        // INFO and REGELS are both reached from the participation screen. Each back tap must
        // return there, which is confirmed by INFO being shown again.
        compose.onNodeWithText("INFO").performClick()
        compose.onNodeWithText("DE DOCENTEN").assertIsDisplayed()
        compose.onNodeWithContentDescription("Terug").performClick()
        compose.onNodeWithText("REGELS").performClick()
        compose.onNodeWithText("1. Blijf bij je groep").assertIsDisplayed()
        compose.onNodeWithContentDescription("Terug").performClick()
        compose.onNodeWithText("INFO").assertIsDisplayed()
    }

    /**
     * Registration is switched off before launch and back on while the screen is open. Both the
     * status text and the button state must follow the settings document without the screen being
     * reopened.
     */
    @Test
    fun registeringCanOnlyBeOpenedWhileTheRegistrationIsEnabled() {
        runBlocking { db.collection("settings").document("general").set(mapOf("isRegistrationEnabled" to false), merge = true) }
        launch()

        openDrawer()
        compose.onNodeWithText("DEELNAME").performClick()
        waitForText("Vol: alle plekken zijn bezet")
        compose.onNodeWithText("INSCHRIJVEN").assertIsNotEnabled()

        runBlocking { db.collection("settings").document("general").set(mapOf("isRegistrationEnabled" to true), merge = true) }
        waitForText("De inschrijving is open")
        compose.onNodeWithText("INSCHRIJVEN").assertIsEnabled()
    }

    // 8
    @Test
    fun theStartListsShowTheNumberedGroupsWithTheirMembers() {
        runBlocking {
            // The id ending in 3 is expected to fill slot 3, so its members must appear between
            // the GROEP 3 and GROEP 4 headings.
            db.collection("inschrijvingen").document("2026-3")
                .set(ParticipantGroup("2026-3", memberNames = listOf("Anna Jansen", "Bas de Vries"), status = "PAID"))
        }
        launch()

        openDrawer()
        compose.onNodeWithText("DEELNAME").performClick()
        compose.onNodeWithText("STARTLIJSTEN").performClick()

        waitForText("Anna Jansen")
        assertTrue(top("GROEP 3") < top("Anna Jansen") && top("Bas de Vries") < top("GROEP 4"))
        // Slots with no stored registration show (vrij), and the first such node belongs to group
        // 1.
        compose.onAllNodesWithText("(vrij)").onFirst().assertIsDisplayed() // group 1 is free
    }

    // 9
    @Test
    fun aGuestRegistersAGroupOnAFreeSlotAndIsSentToThePayment() {
        launch()
        openRegistration()

        // Choosing a slot writes a reservation under the same id the registration for that slot
        // later gets. It is stamped with this installation's id from UserPreferences before any
        // form field is filled.
        compose.onNodeWithText("Groep 1").performClick()
        compose.waitUntil(5000) { stored("reservations", "2026-1") { it.exists } }
        assertEquals(UserPreferences().getInstallationId(), stored("reservations", "2026-1") { it.get<String>("deviceId") })
        fillForm()
        // The chosen slot is summarised with its route and start time, and the stored registration
        // must carry the same two values.
        compose.onNodeWithText("Groep 1 · route A · 18:00").assertExists()
        // The send button sits below the slot grid, so inList scrolls the lazy list before
        // clicking.
        inList("INSCHRIJVEN EN BETALEN").performClick()

        compose.waitUntil(5000) { stored("inschrijvingen", "2026-1") { it.exists } }
        val group = stored("inschrijvingen", "2026-1") { it.data<ParticipantGroup>() }
        // A new registration is stored as PENDING_PAYMENT. Its full name joins the first and last
        // name fields with a space. The comma-separated participants are split and trimmed into
        // memberNames.
        assertEquals(listOf("PENDING_PAYMENT", "Anna Jansen", "anna@example.org", "A", "18:00"),
            listOf(group.status, group.fullName, group.contactEmail, group.route, group.startTime))
        assertEquals(listOf("Anna Jansen", "Bas de Vries"), group.memberNames)
        waitForText("Kies eerst een vrij plekje.") // the form starts again once the checkout is open
        // The checkout opens as an ACTION_VIEW on an address that ends in the registration id.
        assertEquals("http://localhost/mollie/checkout/2026-1", nextStartedView())

        // Back at the top of the grid, the slot just taken shows BEZET and can no longer be
        // picked.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        compose.onNode(hasText("Groep 1") and hasText("BEZET")).assertIsNotEnabled()
    }

    /**
     * Every form field is left unchecked here, so the send button depends only on whether a slot
     * is chosen.
     */
    @Test
    fun sendingNeedsAChosenSlotTheOnlyFieldTheRegistrationChecks() {
        launch()
        openRegistration()

        fillForm()
        // The hint shows while no slot is chosen, and the send button stays disabled even with
        // every field filled.
        compose.onNodeWithText("Kies eerst een vrij plekje.").assertExists()
        inList("INSCHRIJVEN EN BETALEN").assertIsNotEnabled()

        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        compose.onNodeWithText("Groep 2").performClick()
        inList("INSCHRIJVEN EN BETALEN").assertIsEnabled()
        // Releasing the slot disables sending again and must delete its reservation document.
        inList("PLEKJE VRIJGEVEN").performClick()
        inList("INSCHRIJVEN EN BETALEN").assertIsNotEnabled()

        compose.waitUntil(5000) { !stored("reservations", "2026-2") { it.exists } }
        // Releasing before sending leaves no registration document behind.
        assertEquals(0, runBlocking { db.collection("inschrijvingen").get().documents.size })
    }

    // 10
    @Test
    fun aGuestSignsUpAsAGhostAndGetsAConfirmationMail() {
        launch()

        openDrawer()
        // The ghost sign-up form is reached from the drawer. Its fields are found by label
        // together with an editable text action.
        compose.onNodeWithText("AANMELDEN ALS SPOOK").performClick()
        for ((field, value) in listOf("Voornaam" to "Sanne", "Achternaam" to "de Boer", "E-mail" to "Sanne.deBoer@Example.org",
            "Telefoon" to "0612345678", "Motivatie" to "Ik gil graag.")) {
            compose.onNode(hasSetTextAction() and hasText(field)).performTextReplacement(value)
        }
        compose.onNodeWithText("AANMELDEN").performScrollTo().performClick()
        waitForText("Bedankt!")

        // The pending sign-up is keyed by the e-mail in lower case, while its email field keeps
        // the casing as typed. fullName is the first and last name joined by a space.
        val pending = stored("pending_spoken", "sanne.deboer@example.org") { doc ->
            listOf("fullName", "email", "phoneNumber", "motivation", "status").map { doc.get<String>(it) }
        }
        assertEquals(listOf("Sanne de Boer", "Sanne.deBoer@Example.org", "0612345678", "Ik gil graag.", "PENDING"), pending)
        // Exactly one mail document must be queued. It is addressed exactly as typed, and its HTML
        // body greets the person by full name.
        val mail = runBlocking { db.collection("mail").get().documents }.single()
        assertEquals("Sanne.deBoer@Example.org", mail.get<String>("to"))
        assertTrue(mail.get<Map<String, String>>("message").getValue("html").contains("Beste Sanne de Boer"))

        // Dismissing the thank-you dialog returns to the screens with the bottom bar.
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithContentDescription("MEER").assertIsDisplayed()
    }

    /**
     * Returns the node's top edge in root coordinates; callers compare two values, smaller meaning
     * higher. fetchSemanticsNode fails unless exactly one node shows the text.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /** The address of the next ACTION_VIEW the app started. */
    private fun nextStartedView(): String? {
        // Robolectric keeps a queue of started activities, and nextStartedActivity removes one per
        // call. A null intent fails the action check before dataString is read.
        val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent?.action)
        return intent.dataString
    }

    /**
     * Goes through the drawer and the participation screen, then waits for a free-slot label so
     * the grid has loaded before the caller clicks a slot.
     */
    private fun openRegistration() {
        openDrawer()
        compose.onNodeWithText("DEELNAME").performClick()
        compose.onNodeWithText("INSCHRIJVEN").performClick()
        waitForText("VRIJ")
    }

    /** Scrolls the registration list to the node with this text. */
    private fun inList(text: String): SemanticsNodeInteraction {
        // The registration screen's lazy list is the node that can scroll to an index. Scrolling
        // to the node composes the item if it is off screen, so the plain text lookup afterwards
        // finds it.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
        return compose.onNodeWithText(text)
    }

    /** Scrolls down to the form below the slot grid and fills it in. */
    private fun fillForm() {
        // Scrolling to the send button first brings the form below the slot grid into the
        // composition. Each field is matched by its label plus an editable text action, so every
        // label must be unique among the editable fields.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("INSCHRIJVEN EN BETALEN"))
        for ((field, value) in listOf("Voornaam" to "Anna", "Achternaam" to "Jansen", "Telefoon" to "0612345678",
            "E-mail" to "anna@example.org", "Woonplaats" to "Nuis", "Deelnemers (namen met komma's)" to "Anna Jansen, Bas de Vries")) {
            compose.onNode(hasSetTextAction() and hasText(field)).performTextReplacement(value)
        }
    }
}
