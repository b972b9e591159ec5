/*
 * Checks the rules that the repositories apply when they read data back: the order of lists, a
 * default for unknown enum names, skipping documents that cannot be decoded, and where uploaded
 * images go. Every test starts on an emptied Firestore. Documents written as raw maps straight to
 * db go around the repositories, so they can hold values that the repositories never write. The
 * tests then read the flows or lookups that the app uses.
 */
package com.example.spokentochtnuis_niebert.data

import android.os.Looper
import com.example.spokentochtnuis_niebert.FirebaseSetup
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the repositories hold, on the stand-in database. */
@RunWith(RobolectricTestRunner::class)
class RepositoryRulesTest {
    /**
     * A getter, so that every use reads FirebaseSetup.db at that moment.
     */
    private val db get() = FirebaseSetup.db

    /**
     * Clears the stored documents before every test, so none carry over into the next test.
     */
    @Before
    fun freshDatabase() = runBlocking { Firebase.firestore.clearPersistence() }

    /**
     * Every helper receipt is APPROVED; only the id and the date differ.
     */
    private fun receipt(id: String, date: String) =
        Receipt(id, "Schmink", 12.5, date, null, "NL00BANK0123456789", "spook1", "Groep A", ReceiptStatus.APPROVED)

    @Test
    fun receiptsComeNewestFirstWithUnknownStatusAsPendingAndUndecodableOnesSkipped() = runBlocking {
        val repository = ReceiptRepository()
        repository.addReceipt(receipt("r1", "2026-10-01"), null)
        repository.addReceipt(receipt("r2", "2026-10-05"), byteArrayOf(1, 2, 3))
        // "LOST" is no ReceiptStatus, so r3 must read as PENDING.
        db.collection("receipts").document("r3").set(mapOf("id" to "r3", "date" to "2026-10-03", "status" to "LOST"))
        // The amount "veel" is text where a number is expected, so r4 is left out of the list.
        db.collection("receipts").document("r4").set(mapOf("id" to "r4", "date" to "2026-10-04", "amount" to "veel"))

        val receipts = repository.getReceiptsFlow().first()

        // The dates 10-05, 10-03 and 10-01 give r2, r3 and r1; r4 is missing.
        assertEquals(listOf("r2", "r3", "r1"), receipts.map { it.id })
        assertEquals(ReceiptStatus.PENDING, receipts[1].status)
        assertEquals(ReceiptStatus.APPROVED, receipts[2].status)
        // Only r2 was added with image bytes, so only r2 has an address under receipt_images.
        assertTrue("the uploaded photo's address is stored", receipts[0].imageUrl!!.endsWith("receipt_images/r2"))
    }

    @Test
    fun usersAreFoundByUsernameOrEmailAndAnUnknownRoleReadsAsSpook() = runBlocking {
        val repository = UserRepository()
        repository.addUser(User("Piet", "geheim", UserRole.BESTUUR, "Piet Bakker", "piet@example.org", "0612345678", "Penningmeester"))
        db.collection("users").document("kees").set(mapOf("username" to "kees", "email" to "kees@example.org", "role" to "KONING"))

        // " piet " finds "Piet", so the identifier is trimmed and compared without case.
        assertEquals("Piet", repository.getUserByIdentifier(" piet ")?.username)
        assertEquals("Piet", repository.getUserByIdentifier("PIET@example.org")?.username)
        assertEquals(UserRole.SPOOK, repository.getUserByIdentifier("kees@example.org")?.role)
        // "admin" is found as MAIN_ADMIN although this test never added it.
        assertEquals(UserRole.MAIN_ADMIN, repository.getUserByIdentifier("admin")?.role)
        assertNull(repository.getUserByIdentifier("niemand"))
    }

    @Test
    fun newsComesNewestFirstAndItsImageIsStoredUnderNews() = runBlocking {
        val repository = NewsRepository()
        repository.addNewsItem(NewsItem("news_1", "Oud", "Eerste", null, 1000, "01-10-2026"), null)
        // Added with timestamp 2000, which is later than the 1000 of news_1, so this item comes
        // first.
        repository.addNewsItem(NewsItem("news_2", "Nieuw", "Tweede", null, 2000, "02-10-2026"), byteArrayOf(7))

        val news = repository.getNewsFlow().first()

        assertEquals(listOf("Nieuw", "Oud"), news.map { it.title })
        assertTrue(news[0].imageUrl!!.endsWith("/news/news_2.jpg"))
        assertNull(news[1].imageUrl)
    }

    @Test
    fun tasksAreOrderedByIndexAndAnUnknownStatusReadsAsTodo() = runBlocking {
        val repository = TaskRepository()
        repository.addTask(Task("t1", "Flyers", orderIndex = 2, status = TaskStatus.DONE, subtasks = listOf(SubTask("drukken", true))))
        repository.addTask(Task("t2", "Route uitzetten", orderIndex = 1))
        db.collection("tasks").document("t3").set(mapOf("id" to "t3", "title" to "Oud", "status" to "ARCHIVED", "orderIndex" to 3))
        repository.updateTaskStatus("t2", TaskStatus.IN_PROGRESS)
        // Runs the work queued on the main looper, so tasksFlow.value holds all four writes before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val tasks = repository.tasksFlow.value

        // The order indexes 1, 2 and 3 give t2, t1 and t3.
        assertEquals(listOf("t2", "t1", "t3"), tasks.map { it.id })
        assertEquals(listOf(TaskStatus.IN_PROGRESS, TaskStatus.DONE, TaskStatus.TODO), tasks.map { it.status })
        // The subtask list and its done flag survive the round trip.
        assertEquals(listOf(SubTask("drukken", true)), tasks[1].subtasks)
    }
}
