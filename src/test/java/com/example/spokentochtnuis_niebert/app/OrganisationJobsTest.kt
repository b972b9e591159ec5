/*
 * Runs the organisation's screens end to end under Robolectric with the role each job needs. Tests
 * seed users, tasks, receipts, groups and settings through repositories or direct document writes.
 * They then launch, sign in, open a dashboard tile with openTile, and check both the screen and
 * the stored documents. Writes made by the app are awaited with awaitStored and read back through
 * documents or stored. Many icon buttons carry no description, so bareButton matches them by what
 * they lack, and tests pick one by position; this ties the tests to button layout order. Push
 * notifications opening a given screen and the Cast receiver setting are covered too.
 */
package com.example.spokentochtnuis_niebert.app

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.spokentochtnuis_niebert.CastOptionsProvider
import com.example.spokentochtnuis_niebert.MainActivity
import com.example.spokentochtnuis_niebert.SpookFirebaseMessagingService
import com.example.spokentochtnuis_niebert.data.FAQItem
import com.example.spokentochtnuis_niebert.data.FirebaseReceipt
import com.example.spokentochtnuis_niebert.data.FirebaseTask
import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.GhostGroupRepository
import com.example.spokentochtnuis_niebert.data.NewsItem
import com.example.spokentochtnuis_niebert.data.NewsRepository
import com.example.spokentochtnuis_niebert.data.PrikbordMessage
import com.example.spokentochtnuis_niebert.data.Receipt
import com.example.spokentochtnuis_niebert.data.ReceiptRepository
import com.example.spokentochtnuis_niebert.data.ReceiptStatus
import com.example.spokentochtnuis_niebert.data.SchminkAppointment
import com.example.spokentochtnuis_niebert.data.SchminkRepository
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.TaskRepository
import com.example.spokentochtnuis_niebert.data.TaskStatus
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRepository
import com.example.spokentochtnuis_niebert.data.UserRole
import com.google.firebase.messaging.RemoteMessage
import dev.gitlive.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** The organisation's daily work, run from the start by the people whose role it needs. */
@RunWith(RobolectricTestRunner::class)
class OrganisationJobsTest : AppTest() {

    // Icon buttons whose icon has no description: the screens' add, delete, reset and view-mode buttons.
    private val bareButton = hasClickAction() and SemanticsMatcher("shows no text") {
        // Only the node's own semantics config is checked. A clickable wrapping an unlabelled icon
        // matches, while any node with a text, a content description or an editable text does not.
        SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config &&
            SemanticsProperties.EditableText !in it.config
    }

    private fun openTile(label: String) {
        // Waits up to five seconds for a container that can scroll to a node, then scrolls it to
        // the tile so tiles below the fold can be clicked.
        compose.waitUntil(5000) { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        // A tile's icon carries its label too; the closed drawer's items of the same name do not.
        val tile = hasText(label) and hasContentDescription(label) and hasClickAction()
        // onNode fails if more than one container can scroll to a node, so this needs the
        // dashboard to have a single such list.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(tile)
        compose.onNode(tile).performClick()
        // Lets the navigation settle before the caller looks for the new screen.
        compose.waitForIdle()
    }

    /**
     * An editable field is matched by its label text, and the editable-text action keeps plain
     * texts with the same words from matching.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    // Brings a list entry into view, for lists longer than the screen.
    private fun scrollTo(text: String): SemanticsNodeInteraction {
        // onNode needs exactly one scrollable container on screen, and onNodeWithText then needs
        // the text to be unique after scrolling.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        return compose.onNodeWithText(text)
    }

    /**
     * Blocks on one read of the whole collection. Each call is a fresh read, so it can be polled
     * inside awaitStored.
     */
    private fun documents(collection: String): List<DocumentSnapshot> = runBlocking { db.collection(collection).get().documents }

    /**
     * Retries the condition for up to 5000 ms while letting the app's pending writes land. On
     * timeout it fails the test rather than returning false.
     */
    private fun awaitStored(condition: () -> Boolean) = compose.waitUntil(5000) { condition() }

    private fun task(id: String, title: String, assignedTo: String, category: String, status: TaskStatus = TaskStatus.TODO, deadline: String = "") =
        runBlocking { TaskRepository().addTask(Task(id, title, "", assignedTo, deadline, category, status)) }

    /**
     * Stores a receipt with a fixed date, IBAN and submitter casper, charged to groep_a for 20.0
     * unless told otherwise.
     */
    private fun receipt(id: String, description: String, status: ReceiptStatus, groupId: String = "groep_a", amount: Double = 20.0) =
        runBlocking { ReceiptRepository().addReceipt(Receipt(id, description, amount, "2026-10-01", null, "NL00BANK0123456789", "casper", groupId, status), null) }

    /**
     * Saves a ghost group whose members are the given usernames. No budget is passed, yet the
     * budget tests expect 75.0, so that figure is not set here.
     */
    private fun ghostGroup(id: String, name: String, vararg members: String) =
        runBlocking { GhostGroupRepository().saveGroup(GhostGroup(id, name, members.toList())) }

    /**
     * Merges the pairs into the general settings document, leaving fields it does not name as they
     * are.
     */
    private fun settings(vararg values: Pair<String, Any?>) =
        runBlocking { db.collection("settings").document("general").set(mapOf(*values), merge = true) }

    @Test
    fun theTaskListAddsATaskChangesItsStatusTicksASubtaskAndDeletesIt() {
        account("piet", UserRole.BESTUUR, fullName = "Piet Bakker")
        task("task_1", "Flyers ophalen", "piet", "Algemeen")
        launch()
        signIn("piet")
        openTile("DRAAIBOEK")

        // The first bare button on the task list is its add button, which opens the new-task
        // dialog.
        compose.onAllNodes(bareButton).onFirst().performClick()
        field("Titel").performTextReplacement("Decor plaatsen")
        field("Beschrijving").performTextReplacement("Bij het bos")
        // The first bare button inside the dialog opens the date picker. Choosing Today and then
        // OK makes the deadline today's date, which is compared below against daysFromNow(0).
        compose.onAllNodes(bareButton and hasAnyAncestor(isDialog())).onFirst().performScrollTo().performClick()
        compose.onNode(hasText("Today", substring = true) and hasClickAction()).performClick()
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Categorie: Algemeen").performScrollTo().performClick()
        // Dropdown choices live in a popup, so the popup ancestor keeps other Route texts on
        // screen from matching.
        compose.onNode(hasText("Route") and hasAnyAncestor(isPopup())).performClick()
        compose.onNodeWithText("Toegewezen aan: ", substring = true).performScrollTo().performClick()
        compose.onNode(hasText("Piet Bakker") and hasAnyAncestor(isPopup())).performClick()
        field("Nieuwe subtaak").performTextReplacement("Lampen testen")
        // The last bare button in the dialog adds the typed subtask before the task is saved.
        compose.onAllNodes(bareButton and hasAnyAncestor(isDialog())).onLast().performScrollTo().performClick()
        compose.onNodeWithText("Opslaan").performScrollTo().performClick()

        // One seeded task plus one new task. The new one is found by title, since the app chooses
        // its id.
        awaitStored { documents("tasks").size == 2 }
        val stored = documents("tasks").map { runBlocking { it.data<FirebaseTask>() } }.single { it.title == "Decor plaatsen" }
        assertEquals(listOf("Bij het bos", "piet", daysFromNow(0), "Route", "TODO"),
            listOf(stored.description, stored.assignedTo, stored.deadline, stored.category, stored.status))
        assertEquals(listOf("Lampen testen"), stored.subtasks.map { it.description })

        // Tasks sit under category headers that expand on tap, so the new task is only reachable
        // after opening Route.
        compose.onNodeWithText("Route").performClick()
        compose.onNodeWithText("Decor plaatsen").performClick()
        compose.onNodeWithText("Deadline: ${daysFromNow(0)}").assertExists()
        // Tapping the status opens the choices. Picking IN_PROGRESS must write the new status to
        // the task document.
        compose.onNodeWithText("TODO").performScrollTo().performClick()
        compose.onNodeWithText("IN_PROGRESS").performClick()
        awaitStored { stored("tasks", stored.id) { it.get<String>("status") } == "IN_PROGRESS" }

        // The subtask's checkbox is the only toggleable node in the opened task. Ticking it must
        // store isCompleted on that subtask.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        awaitStored { stored("tasks", stored.id) { it.data<FirebaseTask>().subtasks.single().isCompleted } }
        compose.onNode(isToggleable()).assertIsOn()

        // The last bare button in the opened task is its delete button. The seeded task must
        // survive this delete.
        compose.onAllNodes(bareButton).onLast().performScrollTo().performClick()
        awaitStored { !stored("tasks", stored.id) { it.exists } }
        compose.waitUntil(5000) { compose.onAllNodesWithText("Decor plaatsen").fetchSemanticsNodes().isEmpty() }
        assertTrue(stored("tasks", "task_1") { it.exists })

        // Deleting the last task empties the list
        compose.onNodeWithText("Algemeen").performClick()
        // Deleting the only remaining task must leave the collection empty and its title gone from
        // the screen.
        compose.onNodeWithText("Flyers ophalen").performClick()
        compose.onAllNodes(bareButton).onLast().performScrollTo().performClick()
        awaitStored { documents("tasks").isEmpty() }
        compose.waitUntil(5000) { compose.onAllNodesWithText("Flyers ophalen").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun myTasksShowOnlyTheTasksAssignedToTheSignedInUser() {
        account("piet", UserRole.BESTUUR)
        // Three tasks cover each case: one of piet's own, another person's task in the same
        // category, and another person's task in a category piet has nothing in.
        task("task_1", "Spoken schminken", "piet", "Spoken")
        task("task_2", "Maskers kopen", "klaas", "Spoken")
        task("task_3", "Route lopen", "klaas", "Route")
        launch()
        signIn("piet")
        openTile("MIJN TAKEN")

        waitForText("MIJN TAKEN")
        // Categories holding none of the user's tasks get no header, and the other person's task
        // in Spoken stays hidden.
        compose.onNodeWithText("Route").assertDoesNotExist()
        compose.onNodeWithText("Spoken").performClick()
        waitForText("Spoken schminken")
        compose.onNodeWithText("Maskers kopen").assertDoesNotExist()
    }

    @Test
    fun theTaskDistributionCountsTasksPerAssigneeAndStatus() {
        account("piet", UserRole.BESTUUR, fullName = "Piet Bakker")
        task("task_1", "Flyers", "piet", "Algemeen", TaskStatus.DONE)
        task("task_2", "Posters", "piet", "Algemeen", TaskStatus.IN_PROGRESS)
        // An empty assignedTo is listed under Niemand. piet's two tasks give 2 taken with Gereed 1
        // and Mee Bezig 1, and the unassigned STUCK task gives Vastgelopen 1.
        task("task_3", "Catering", "", "Catering", TaskStatus.STUCK)
        launch()
        // The main admin account signs in with its own password argument rather than the one
        // signIn uses by default.
        signIn("admin", "spoken2026")
        openTile("TAAK VERDELING")

        waitForText("Piet Bakker")
        compose.onNodeWithText("2 taken").assertExists()
        compose.onNodeWithText("Gereed: 1").assertExists()
        compose.onNodeWithText("Mee Bezig: 1").assertExists()
        compose.onNodeWithText("Niemand").assertExists()
        compose.onNodeWithText("Vastgelopen: 1").assertExists()
    }

    @Test
    fun theCalendarShowsDeadlinesTheTourAndRegistrationByMonthAndAsAList() {
        account("piet", UserRole.BESTUUR)
        // today is taken from the system clock and zone so that the month heading and day cells
        // can be matched on their text.
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        // The tour is today, registration opened 40 days ago and closed yesterday. Together with
        // the task due today, all of these are events for the list view to show.
        settings("tourDate" to daysFromNow(0), "registrationOpeningDate" to daysFromNow(-40), "registrationClosingDate" to daysFromNow(-1))
        task("task_1", "Kostuums passen", "piet", "Spoken", deadline = daysFromNow(0))
        launch()
        signIn("piet")
        openTile("KALENDER")

        waitForText("${today.month.name} ${today.year}")
        // The day cell is a clickable node showing only the day number. Clicking it opens a dialog
        // headed by day and month name that lists the tour and the task due that day.
        compose.onNode(hasText("${today.dayOfMonth}") and hasClickAction()).performClick()
        compose.onNodeWithText("${today.dayOfMonth} ${today.month.name}").assertExists()
        compose.onNodeWithText("SPOKENTOCHT 2026").assertExists()
        compose.onNodeWithText("Kostuums passen").assertExists()
        compose.onNodeWithText("Sluiten").performClick()

        compose.onAllNodes(bareButton)[1].performClick()
        waitForText("Opening Inschrijving")
        scrollTo("Einde Inschrijving")
        scrollTo("${today.dayOfMonth} ${today.month.name} ${today.year}")
        scrollTo("Status: Te Doen")
    }

    @Test
    fun aGhostSeesNoTasksInTheCalendarAndMayNotWriteOnTheNoticeBoardOrTheFaq() {
        account("casper", UserRole.SPOOK)
        settings("tourDate" to daysFromNow(3))
        task("task_1", "Kostuums passen", "piet", "Spoken", deadline = daysFromNow(3))
        runBlocking { db.collection("prikbord").document("msg_1").set(PrikbordMessage("msg_1", "piet", "Verzamelen om 18:00", 1000)) }
        runBlocking { db.collection("faq").document("faq_1").set(FAQItem("faq_1", "Mag mijn hond mee?", "Nee.", 0)) }
        launch()
        signIn("casper")

        openTile("KALENDER")
        compose.onAllNodes(bareButton)[1].performClick()
        scrollTo("SPOKENTOCHT 2026")
        // A ghost's calendar list keeps the tour but leaves out task deadlines, even one on the
        // same day.
        compose.onNodeWithText("Kostuums passen").assertDoesNotExist()
        compose.onNodeWithContentDescription("Terug").performClick()

        openTile("PRIKBORD")
        waitForText("Verzamelen om 18:00")
        // Without write rights the board still lists messages, but shows neither the new-message
        // button nor delete icons.
        compose.onNodeWithText("NIEUW BERICHT").assertDoesNotExist()
        compose.onNodeWithContentDescription("Verwijder").assertDoesNotExist()
        compose.onNodeWithContentDescription("Terug").performClick()

        openTile("HOME")
        compose.onNodeWithContentDescription("FAQ").performClick()
        waitForText("Mag mijn hond mee?")
        compose.onNodeWithContentDescription("Toevoegen").assertDoesNotExist()
        // No bare button, such as a delete icon, may sit inside the question's node for a ghost.
        compose.onAllNodes(bareButton and hasAnyAncestor(hasText("Mag mijn hond mee?"))).assertCountEquals(0)
    }

    @Test
    fun theFinanceAdminSeesTheGroupBudgetsAndSavesOne() {
        account("piet", UserRole.BESTUUR)
        // Naming piet as finance admin is what gives him the budget saving checked below.
        settings("financeAdminUsername" to "piet")
        ghostGroup("groep_a", "Groep A", "casper")
        receipt("r1", "Schmink", ReceiptStatus.APPROVED)
        receipt("r2", "Nepbloed", ReceiptStatus.PENDING, amount = 5.0)
        launch()
        signIn("piet")
        openTile("BUDGET")

        waitForText("Penningmeester: piet")
        // Budget 75.0 minus only the approved 20.0 leaves 55.0. The pending 5.0 receipt is listed
        // but not deducted.
        compose.onNodeWithText("Budget: € 75.0").assertExists()
        compose.onNodeWithText("Besteed: € 20.0").assertExists()
        compose.onNodeWithText("Over: € 55.0").assertExists()
        // The amount is typed with a decimal comma and must be stored as 100.5. The remainder then
        // becomes 100.5 − 20.0 = 80.5.
        field("Nieuw budget").performTextReplacement("100,5")
        compose.onNodeWithText("OPSLAAN").performClick()

        awaitStored { stored("ghost_groups", "groep_a") { it.data<GhostGroup>().budget } == 100.5 }
        waitForText("Over: € 80.5")
        scrollTo("Nepbloed")
    }

    @Test
    fun theMainAdminApprovesRejectsResetsAndDeletesADeclaration() {
        settings("financeAdminUsername" to "piet")
        receipt("r1", "Schmink", ReceiptStatus.PENDING)
        launch()
        signIn("admin", "spoken2026")
        openTile("DECLARATIES")

        waitForText("Schmink")
        compose.onNodeWithText("Goedkeuren").performClick()
        awaitStored { stored("receipts", "r1") { it.get<String>("status") } == "APPROVED" }
        waitForText("Goedgekeurd")

        // Once a receipt is approved, the first bare button is a reset. It puts the receipt back
        // to PENDING and brings back the approve and reject buttons.
        compose.onAllNodes(bareButton).onFirst().performClick()
        awaitStored { stored("receipts", "r1") { it.get<String>("status") } == "PENDING" }
        waitForText("Afkeuren")
        compose.onNodeWithText("Afkeuren").performClick()
        awaitStored { stored("receipts", "r1") { it.get<String>("status") } == "REJECTED" }

        // The last bare button deletes the receipt, behind a JA confirmation. The empty-list text
        // then replaces it.
        compose.onAllNodes(bareButton).onLast().performClick()
        compose.onNodeWithText("JA").performClick()
        awaitStored { !stored("receipts", "r1") { it.exists } }
        waitForText("Nog geen declaraties.")
    }

    @Test
    fun onlyTheFinanceAdminOrTheMainAdminHandlesReceiptsAndBudgets() {
        account("klaas", UserRole.BESTUUR)
        ghostGroup("groep_a", "Groep A", "casper")
        receipt("r1", "Schmink", ReceiptStatus.PENDING)

        // nobody signed in, while no finance admin is set: a notification opens the declarations
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("target_screen", "declarations")
        // The target_screen extra opens the declarations directly. With nobody signed in and no
        // finance admin set, the receipt is listed without approval buttons.
        ActivityScenario.launch<MainActivity>(intent).use {
            waitForText("Schmink")
            compose.onNodeWithText("Goedkeuren").assertDoesNotExist()
        }

        // With piet as finance admin, klaas, though a board member, gets neither approval buttons
        // nor budget saving.
        settings("financeAdminUsername" to "piet")
        launch()
        signIn("klaas")
        openTile("DECLARATIES")
        waitForText("Schmink")
        compose.onNodeWithText("Goedkeuren").assertDoesNotExist()
        compose.onNodeWithContentDescription("Terug").performClick()
        openTile("BUDGET")
        waitForText("Budget: € 75.0")
        compose.onNodeWithText("OPSLAAN").assertDoesNotExist()
    }

    @Test
    fun aGhostSubmitsAReceiptWithAPhotoAndSeesItsGroupsBudget() {
        account("casper", UserRole.SPOOK)
        ghostGroup("groep_a", "Groep A", "casper")
        ghostGroup("groep_b", "Groep B", "bram")
        receipt("r_b", "Kettingen", ReceiptStatus.APPROVED, groupId = "groep_b")
        val app = launch()
        signIn("casper")
        openTile("DECLARATIES")

        waitForText("NIEUWE BON")
        // A ghost sees only receipts of its own group, so the other group's approved receipt is
        // hidden.
        compose.onNodeWithText("Kettingen").assertDoesNotExist()
        field("Omschrijving").performTextReplacement("Witte schmink")
        field("Bedrag").performTextReplacement("12,50")
        field("IBAN").performTextReplacement("NL00BANK0123456789")
        // GALERIJ starts an ACTION_GET_CONTENT request, which pickFromGallery answers with a
        // picture.
        compose.onNodeWithText("GALERIJ").performClick()
        pickFromGallery(app)
        waitForText("Foto toegevoegd")
        scrollTo("INDIENEN").performClick()

        // The seeded receipt plus the new one. The new one is found as the one whose id is not
        // r_b.
        awaitStored { documents("receipts").size == 2 }
        val submitted = documents("receipts").map { runBlocking { it.data<FirebaseReceipt>() } }.single { it.id != "r_b" }
        // The new receipt takes the signed-in username, the user's own group, PENDING, and today's
        // date in ISO form from LocalDate.toString.
        assertEquals(listOf("Witte schmink", "casper", "groep_a", "PENDING", "NL00BANK0123456789", Clock.System.todayIn(TimeZone.currentSystemDefault()).toString()),
            listOf(submitted.description, submitted.submittedBy, submitted.groupId, submitted.status, submitted.iban, submitted.date))
        assertEquals(12.5, submitted.amount, 0.0)
        // The image is stored under receipt_images, named by the receipt id.
        assertEquals("memory://storage/receipt_images/${submitted.id}", submitted.imageUrl)
        // After submitting, the form resets, so the no-photo hint is shown again.
        waitForText("Nog geen foto")
        scrollTo("Witte schmink")

        compose.onNodeWithContentDescription("Terug").performClick()
        openTile("BUDGET")
        waitForText("Groep A")
        compose.onNodeWithText("Groep B").assertDoesNotExist()
        compose.onNodeWithText("Kettingen").assertDoesNotExist()
        // Groep A still has 75.0 left because the new receipt is pending and nothing approved is
        // deducted. Groep B and its receipt stay out of a ghost's budget view.
        compose.onNodeWithText("Over: € 75.0").assertExists()
    }

    // Answers the gallery request MainActivity made with a picture, as the system picker does.
    private fun pickFromGallery(app: ActivityScenario<MainActivity>) {
        // A 4×4 bitmap compressed to PNG gives real image bytes for the content uri to return.
        val picture = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.parse("content://media/external/images/media/7")
        // The stream is registered before the result is delivered, so any read of the uri made
        // while the result is handled finds the bytes.
        app.onActivity { activity ->
            shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(picture.toByteArray()))
            // The last activity started for a result must be a GET_CONTENT request. Answering it
            // with RESULT_OK and the uri as data plays the picker's part.
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        // Lets the app finish handling the result before the caller checks for the added photo.
        compose.waitForIdle()
    }

    @Test
    fun aPersonDescribesAndSavesTheirOwnMakeUpAppointment() {
        runBlocking {
            UserRepository().addUser(User("greet", "geheim", UserRole.VRIJWILLIGER, "Greet Grime", "greet@example.org", "", "Schmink"))
            SchminkRepository().addAppointment(SchminkAppointment("18:00", "Greet Grime", "Bram Boos", "bram"))
            SchminkRepository().addAppointment(SchminkAppointment("18:15", "Greet Grime", "Casper Spook", "casper"))
            SchminkRepository().addAppointment(SchminkAppointment("20:00", "Greet Grime", "Dora Dood", "dora"))
        }
        account("casper", UserRole.SPOOK, fullName = "Casper Spook")
        launch()
        signIn("casper")
        openTile("SCHMINK")

        waitForText("Casper Spook")
        // The make-up artist is shown by first name only, next to the person's own time slot.
        compose.onNodeWithText("Greet").assertExists()
        compose.onNodeWithText("18:15").assertExists()
        // Tapping someone else's appointment opens no editor, so no save button appears.
        compose.onNodeWithText("Bram Boos").performClick()
        compose.onNodeWithText("Opslaan").assertDoesNotExist()

        compose.onNodeWithText("Casper Spook").performClick()
        // The editor for one's own appointment holds a single text field, so hasSetTextAction
        // alone finds it.
        compose.onNode(hasSetTextAction()).performTextReplacement("Zombie met littekens")
        compose.onNodeWithText("Opslaan").performClick()

        // Appointments are keyed by username. Saving changes only the description, keeps the time
        // slot, and leaves other appointments untouched.
        awaitStored { stored("schmink_planning", "casper") { it.data<SchminkAppointment>().description } == "Zombie met littekens" }
        assertEquals("18:15", stored("schmink_planning", "casper") { it.data<SchminkAppointment>().timeSlot })
        assertEquals("", stored("schmink_planning", "bram") { it.data<SchminkAppointment>().description })
        // The last slot is reached by scrolling down
        compose.onNodeWithText("Dora Dood").performScrollTo().assertIsDisplayed()
    }

    @Test
    fun aBoardMemberPostsAndDeletesAMessageOnTheNoticeBoard() {
        account("piet", UserRole.BESTUUR)
        launch()
        signIn("piet")
        openTile("PRIKBORD")

        waitForText("Nog geen berichten.")
        // Tapping NIEUW BERICHT stores a message at once, with the signed-in username as sender,
        // before any text is typed.
        compose.onNodeWithText("NIEUW BERICHT").performClick()
        waitForText("Nieuw bericht")
        compose.onNodeWithText("piet").assertExists()
        val message = documents("prikbord").single()
        assertEquals("piet", runBlocking { message.data<PrikbordMessage>() }.sender)

        // Deleting the message must remove its document and bring back the empty-board text.
        compose.onNodeWithContentDescription("Verwijder").performClick()
        waitForText("Nog geen berichten.")
        assertTrue(documents("prikbord").isEmpty())
    }

    @Test
    fun theMainAdminAddsANewsItemDeletesAnotherAndTheNewsShowsIt() {
        runBlocking { NewsRepository().addNewsItem(NewsItem("news_1", "Oud bericht", "Vorig jaar", null, 1000, "01-10-2025"), null) }
        launch()
        signIn("admin", "spoken2026")
        openTile("NIEUWS")

        waitForText("Oud bericht")
        field("Titel").performTextReplacement("Route bekend")
        field("Inhoud").performTextReplacement("Dit jaar door het bos.")
        compose.onNodeWithText("PLAATSEN").performClick()
        waitForText("Route bekend")
        scrollTo("Oud bericht")
        // Each item's delete icon is found through an ancestor that has the item's title as a
        // child, so the older item's icon is hit rather than the new one's.
        compose.onNode(hasContentDescription("Verwijder") and hasAnyAncestor(hasAnyChild(hasText("Oud bericht")))).performClick()
        awaitStored { !stored("news", "news_1") { it.exists } }
        // Only the newly posted item remains in the news collection.
        assertEquals(listOf("Route bekend"), documents("news").map { it.get<String>("title") })

        compose.onNodeWithContentDescription("Terug").performClick()
        openTile("HOME")
        openDrawer()
        compose.onNodeWithText("NIEUWS").performClick()
        waitForText("Dit jaar door het bos.")
        // The public news screen must show the new item's content and no longer list the deleted
        // one.
        compose.onNodeWithText("Oud bericht").assertDoesNotExist()
    }

    @Test
    fun aBoardMemberAddsAndDeletesAQuestionInTheFaq() {
        account("piet", UserRole.BESTUUR)
        launch()
        signIn("piet")
        openTile("HOME")
        compose.onNodeWithContentDescription("FAQ").performClick()

        waitForText("Nog geen vragen toegevoegd.")
        // Toevoegen opens the question form, which board members can use but ghosts cannot see.
        compose.onNodeWithContentDescription("Toevoegen").performClick()
        field("Vraag").performTextReplacement("Is het eng?")
        field("Antwoord").performTextReplacement("Heel eng.")
        compose.onNodeWithText("Opslaan").performClick()

        waitForText("Is het eng?")
        val item = runBlocking { documents("faq").single().data<FAQItem>() }
        assertEquals(listOf("Is het eng?", "Heel eng."), listOf(item.question, item.answer))
        // The bare button inside the question's node is its delete icon. Deleting the only
        // question empties the collection and brings back the empty text.
        compose.onNode(bareButton and hasAnyAncestor(hasText("Is het eng?"))).performClick()
        waitForText("Nog geen vragen toegevoegd.")
        assertTrue(documents("faq").isEmpty())
    }

    @Test
    fun aPushMessageOpensTheAppOnItsScreenAndABoardMemberSignsInWithoutPlayServices() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // The screen entry decides where a tap on the notification leads, while the gcm.n keys
        // carry its title and body.
        val message = RemoteMessage.Builder("spokentocht@fcm.googleapis.com")
            .addData("gcm.n.e", "1").addData("gcm.n.title", "Nieuwe aanmelding").addData("gcm.n.body", "Er is een spook aangemeld")
            .addData("screen", "prikbord").build()
        // Each message goes to a fresh service instance set up by Robolectric, as the messaging
        // system would deliver it.
        Robolectric.setupService(SpookFirebaseMessagingService::class.java).onMessageReceived(message)
        // The test then expects two separate notifications, one per title, rather than the second
        // replacing the first.
        Thread.sleep(2) // a later message, a millisecond or more after the first
        Robolectric.setupService(SpookFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage.Builder("spokentocht@fcm.googleapis.com")
            .addData("gcm.n.e", "1").addData("gcm.n.title", "Nieuws").addData("screen", "nieuws").build())

        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // Each notification's content intent carries its own target_screen, so the two taps lead
        // to different screens.
        assertEquals("nieuws", shadowOf(notifications.single { it.extras.getString("android.title") == "Nieuws" }.contentIntent).savedIntent.getStringExtra("target_screen"))
        val notification = notifications.single { it.extras.getString("android.title") != "Nieuws" }
        // The other notification must be posted on the app's channel with the title from the
        // message.
        assertEquals("spokentocht_notifications", notification.channelId)
        assertEquals("Nieuwe aanmelding", notification.extras.getString("android.title"))
        val tap = shadowOf(notification.contentIntent).savedIntent
        // A tap opens MainActivity itself, with the screen passed as an extra rather than as a
        // separate activity.
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals("prikbord", tap.getStringExtra("target_screen"))

        account("piet", UserRole.BESTUUR)
        // Launching with the notification's own intent opens the notice board before anyone is
        // signed in. Back from there, a board member signs in and lands on the dashboard with its
        // progress section.
        ActivityScenario.launch<MainActivity>(tap).use {
            waitForText("PRIKBORD")
            compose.onNodeWithText("Nog geen berichten.").assertExists()
            compose.onNodeWithContentDescription("Terug").performClick()
            signIn("piet")
            waitForText("VOORTGANG ORGANISATIE")
        }
    }

    @Test
    fun castUsesTheAppsReceiver() {
        // The Cast options must report this receiver application id.
        assertEquals("CC1AD845", CastOptionsProvider().getCastOptions(ApplicationProvider.getApplicationContext()).receiverApplicationId)
    }
}
