/*
 * The tests drive the view models directly against Firestore, with no UI. Each one writes
 * documents first, calls view-model methods, and then reads the results from the view models'
 * flows or back from the stored documents. Every view model shares one scope. That scope uses
 * Dispatchers.Unconfined, so launched work runs on the calling thread until its first suspension,
 * and it is cancelled after each test. Local persistence is cleared before every test.
 */
package com.example.spokentochtnuis_niebert

import android.os.Looper
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.RegistrationStatus
import com.example.spokentochtnuis_niebert.data.Reservation
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRepository
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.screens.LoginState
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Clock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the jobs rest on, through the view models on the stand-in database. */
@RunWith(RobolectricTestRunner::class)
class ViewModelRulesTest {
    private val db get() = FirebaseSetup.db
    /**
     * SupervisorJob stops one failing child from cancelling the others. Dispatchers.Unconfined
     * lets work launched by a view model start at once inside the test's runBlocking call.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    @Before
    fun freshDatabase() = runBlocking { Firebase.firestore.clearPersistence() }

    @After
    fun stop() = scope.cancel()

    /**
     * Suspends until the flow emits a value that passes check and returns that value. If none
     * arrives within 5 seconds, the test fails with a timeout.
     */
    private fun <T> Flow<T>.await(check: (T) -> Boolean): T = runBlocking { withTimeout(5000) { first(check) } }

    /**
     * Reads the settings document once, as it stands at the moment of the call.
     */
    private fun settings() = runBlocking { db.collection("settings").document("general").get() }

    @Test
    fun signInChecksTheStoredPasswordByUsernameOrEmail() = runBlocking {
        UserRepository().addUser(User("piet", "geheim", UserRole.BESTUUR, "Piet Bakker", "piet@example.org", "", ""))
        val auth = AuthViewModel(scope)

        // The email is given in a different letter case and still signs in. That shows email
        // matching ignores case, and the state holds the stored username. The state is read as
        // soon as signIn returns, so signIn must have set it by then.
        auth.signIn("Piet@Example.org", "geheim")
        assertEquals("piet", (auth.loginState.value as LoginState.Success).user.username)

        // A wrong password and an unknown identifier both end in LoginState.Error.
        auth.signIn("piet", "fout")
        assertTrue(auth.loginState.value is LoginState.Error)

        auth.signIn("niemand", "geheim")
        assertTrue(auth.loginState.value is LoginState.Error)
    }

    @Test
    fun theSlotGridShowsTakenReservedAndOwnSlots() = runBlocking {
        // Slot ids end in a slot number. Slot n falls in row (n - 1) / 2, on side A when n is odd
        // and side B when it is even. Groups 1 and 2 therefore fill both sides of row 0, and
        // cancelled group 3 leaves row 1's A side free.
        val groups = db.collection("inschrijvingen")
        groups.document("2026-1").set(ParticipantGroup(id = "2026-1", status = "PAID"))
        groups.document("2026-2").set(ParticipantGroup(id = "2026-2", status = "PENDING_PAYMENT"))
        groups.document("2026-3").set(ParticipantGroup(id = "2026-3", status = "CANCELLED"))
        val now = Clock.System.now().toEpochMilliseconds()
        val reservations = db.collection("reservations")
        // Slot 4 is held by another device for another minute, while slot 6's hold ran out 1 ms
        // ago.
        reservations.document("2026-4").set(Reservation("2026-4", now + 60_000, "ander-toestel"))
        reservations.document("2026-6").set(Reservation("2026-6", now - 1, "ander-toestel"))
        val vm = InschrijvenViewModel(scope, UserPreferences())
        var locked = false

        // The callback only records that it was called. The test asserts that it ran, but the test
        // does not show what the view model uses it for.
        vm.reserveSlot("5") { locked = true }
        // The wait ends once all 31 rows exist and this device's hold on slot 5 (row 2, side A) is
        // visible. The rows run from 18:00 in row 0 to 20:00 in row 30.
        val rows = vm.slotRows.await { it.size == 31 && it[2].isMineA }

        assertTrue(locked)
        assertEquals("18:00", rows[0].time)
        assertEquals("20:00", rows[30].time)
        assertTrue(rows[0].isTakenA && rows[0].isTakenB)
        assertFalse(rows[1].isTakenA || rows[1].isReservedA)
        assertTrue(rows[1].isReservedB && !rows[1].isMineB)
        assertFalse("an expired reservation frees the slot", rows[2].isReservedB)

        // Reserving slot 7 (row 3, side A) must release slot 5, so row 2 no longer counts as this
        // device's.
        vm.reserveSlot("7") { }
        val moved = vm.slotRows.await { it[3].isMineA }
        assertFalse("a device holds one reservation at a time", moved[2].isMineA)
    }

    @Test
    fun theLastLoadedGroupIsRenamedAndItsMembersAreStored() = runBlocking {
        val groups = db.collection("inschrijvingen")
        groups.document("2026-1").set(ParticipantGroup(id = "2026-1", groupName = "De Vossen"))
        groups.document("2026-2").set(ParticipantGroup(id = "2026-2", groupName = "De Dassen", memberNames = listOf("Ann", "Bo")))
        val vm = ParticipantGroupViewModel(scope)
        // Each load is awaited before the next call, so the edits below apply to the last loaded
        // group, 2026-2, and not to 2026-1.
        vm.loadGroup("2026-1")
        vm.group.await { it?.id == "2026-1" }
        vm.loadGroup("2026-2")
        vm.group.await { it?.id == "2026-2" }

        vm.updateGroupName("De Uilen")
        vm.group.await { it?.groupName == "De Uilen" }
        vm.addMember("Cas")
        vm.group.await { it?.memberNames == listOf("Ann", "Bo", "Cas") }
        vm.removeMember("Ann")
        vm.group.await { it?.memberNames == listOf("Bo", "Cas") }

        // The stored document must show the rename and both member changes, in the order they were
        // made.
        val stored = groups.document("2026-2").get().data<ParticipantGroup>()
        assertEquals("De Uilen" to listOf("Bo", "Cas"), stored.groupName to stored.memberNames)
    }

    @Test
    fun checkInMatchesTheScannedCodeAndStoresTheMemberCount() = runBlocking {
        db.collection("inschrijvingen").document("2026-7").set(ParticipantGroup(id = "2026-7", groupName = "De Spoken"))
        val vm = CheckinViewModel(scope)

        // A code with no matching group leaves scannedGroup null. A matching code loads that
        // group.
        vm.processScan("2026-99")
        assertNull(vm.scannedGroup.value)
        vm.processScan("2026-7")
        assertEquals("De Spoken", vm.scannedGroup.value?.groupName)

        // Confirming stores the checked-in flag and the member count, sets the success message,
        // and clears scannedGroup.
        vm.confirmCheckin("2026-7", 5)

        val stored = db.collection("inschrijvingen").document("2026-7").get().data<ParticipantGroup>()
        assertTrue(stored.isCheckedIn)
        assertEquals(5, stored.actualMemberCount)
        assertEquals("Groep ingecheckt!", vm.message.value)
        assertNull(vm.scannedGroup.value)
    }

    @Test
    fun questionMomentsAreOrderedAlongRouteAThenRouteB() = runBlocking {
        val vm = AdminManagementViewModel(scope)
        // The route points load asynchronously, so they are awaited before moments are placed on
        // them.
        val routeA = vm.routeAPoints.await { it.isNotEmpty() }
        val routeB = vm.routeBPoints.await { it.isNotEmpty() }
        val moments = db.collection("question_moments")
        // Three moments sit on route points: A[1], A[5] and B[2]. m2 has routeId A but is placed
        // at coordinates not taken from the route points. It is expected to come last, after the
        // route B moment.
        moments.document("m1").set(QuestionMoment(id = "m1", routeId = "B", latitude = routeB[2].lat, longitude = routeB[2].lng))
        moments.document("m2").set(QuestionMoment(id = "m2", routeId = "A", latitude = 53.0, longitude = 6.0))
        moments.document("m3").set(QuestionMoment(id = "m3", routeId = "A", latitude = routeA[5].lat, longitude = routeA[5].lng))
        moments.document("m4").set(QuestionMoment(id = "m4", routeId = "A", latitude = routeA[1].lat, longitude = routeA[1].lng))

        val ordered = vm.questionMoments.await { it.size == 4 }

        assertEquals(listOf("m4", "m3", "m1", "m2"), ordered.map { it.id })
    }

    @Test
    fun registrationIsOpenOrFullyBookedAndEachSettingLeavesTheOthers() = runBlocking {
        // set without merge replaces the whole document, so only these three fields exist at the
        // start.
        db.collection("settings").document("general").set(mapOf("tourDate" to "30-10-2026", "approverUsername" to "piet", "isRegistrationEnabled" to true))
        val vm = AdminManagementViewModel(scope)
        // await { true } returns the first value the flow emits, which must already be OPEN.
        assertEquals(RegistrationStatus.OPEN, vm.registrationStatus.await { true })

        vm.setRegistrationEnabled(false)
        assertEquals(RegistrationStatus.FULLY_BOOKED, vm.registrationStatus.await { it == RegistrationStatus.FULLY_BOOKED })
        // The toggle flips registration back on, so the stored value ends up true. Each setter
        // below must write only its own fields, which is why the approver from the first write
        // survives.
        vm.toggleRegistrationStatus()
        vm.setBoardGpsActive(true)
        vm.setTourFinished(true)
        vm.setRegistrationDetails("01-09-2026", "29-10-2026", "31-10-2026", "19:00", "23:00")
        vm.saveFinanceAdmin("kees")
        vm.setTourDate("31-10-2026")

        val stored = settings()
        assertEquals(true, stored.get<Boolean?>("isRegistrationEnabled"))
        assertEquals(true, stored.get<Boolean?>("isBoardGpsEnabled"))
        assertEquals(true, stored.get<Boolean?>("isTourFinished"))
        // The closing date is the second argument of setRegistrationDetails.
        assertEquals("29-10-2026", stored.get<String?>("registrationClosingDate"))
        assertEquals("piet", stored.get<String?>("approverUsername"))
        assertEquals("kees", stored.get<String?>("financeAdminUsername"))
        assertEquals("31-10-2026", stored.get<String?>("tourDate"))
        assertEquals("piet", vm.approverUsername.await { it == "piet" })
    }

    @Test
    fun anApprovedGhostBecomesASpookAccountAndARejectedOneIsRemoved() = runBlocking {
        val pending = db.collection("pending_spoken")
        // Pending requests are stored under the applicant's email as the document id.
        pending.document("anna@example.org").set(mapOf("fullName" to "Anna Spook", "email" to "anna@example.org", "status" to "PENDING"))
        pending.document("bert@example.org").set(mapOf("fullName" to "Bert Geest", "email" to "bert@example.org", "status" to "PENDING"))
        val vm = AdminManagementViewModel(scope)
        // A collector stays subscribed to pendingSpoken until the end of the test, so the flow
        // keeps running while the approval and rejection are made.
        val watching = scope.launch { vm.pendingSpoken.collect { } }
        assertEquals(listOf("Anna Spook", "Bert Geest"), vm.pendingSpoken.await { it.size == 2 }.map { it.fullName })

        vm.approveUser("anna@example.org")
        vm.rejectUser("bert@example.org")
        // Runs the work the two calls posted to the main looper before the results are read.
        shadowOf(Looper.getMainLooper()).idle()

        // The approved applicant becomes a SPOOK account under their email, with their full name.
        // The rejected applicant gets no account, and both pending documents are removed.
        val anna = UserRepository().getUserByIdentifier("anna@example.org")
        assertEquals(UserRole.SPOOK, anna?.role)
        assertEquals("Anna Spook", anna?.fullName)
        assertNull(UserRepository().getUserByIdentifier("bert@example.org"))
        assertTrue(pending.get().documents.isEmpty())
        watching.cancel()
    }
}
