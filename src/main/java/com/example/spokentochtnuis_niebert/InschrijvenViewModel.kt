/*
 * Drives a sign-up screen for timed group slots. Live group and reservation streams are merged
 * with a 30-second clock into a fixed grid of slot rows. This device can hold one reservation at a
 * time, tagged with its installation id so that rows can tell its own hold from other devices'
 * holds. The final registration goes to a callable cloud function that returns a payment checkout
 * link. Progress, error text and that link are exposed as state flows, which the UI reads and then
 * clears.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import com.example.spokentochtnuis_niebert.data.TimeSlotRow
import com.example.spokentochtnuis_niebert.data.UserPreferences
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.functions.functions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

class InschrijvenViewModel(
    private val scope: CoroutineScope,
    private val userPreferences: UserPreferences? = null
) {
    private val functions = Firebase.functions("europe-west4")
    private val repository = ParticipantRepository()

    private val _isProcessing = MutableStateFlow(false)
    val isProcessing = _isProcessing.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage = _errorMessage.asStateFlow()

    private val _checkoutUrl = MutableStateFlow<String?>(null)
    val checkoutUrl = _checkoutUrl.asStateFlow()

    /**
     * Every instance built without preferences shares the "app_unknown" id.
     */
    private val myDeviceId = userPreferences?.getInstallationId() ?: "app_unknown"

    // Een onzichtbare trigger die elke 30 seconden de lijst ververst
    private val ticker = flow {
        // This runs only while the combine below is collected, and cancellation stops it at the
        // delay.
        while(true) {
            emit(Clock.System.now().toEpochMilliseconds())
            delay(30_000)
        }
    }

    /**
     * The combine recomputes whenever groups, reservations or the tick change, so expired holds
     * drop out even without a database update. WhileSubscribed(5000) keeps the upstream alive for
     * 5 s after the last subscriber leaves, and the list starts empty.
     */
    val slotRows: StateFlow<List<TimeSlotRow>> = combine(
        repository.getGroupsFlow(),
        repository.getReservationsFlow(),
        ticker
    ) { groups, reservations, now ->
        val rows = mutableListOf<TimeSlotRow>()

        // The range 0..30 is inclusive, giving 31 rows at 4-minute steps. For example, i=16 gives
        // hour 18+1 and minute 1*4, so "19:04", with ids 33 and 34. The last row, i=30, is
        // "20:00".
        for (i in 0..30) {
            val hour = (18 + (i / 15)).toString().padStart(2, '0')
            val minute = ((i % 15) * 4).toString().padStart(2, '0')
            val time = "$hour:$minute"

            val id1 = (i * 2 + 1).toString()
            val id2 = (i * 2 + 2).toString()
            val realId1 = "2026-$id1"
            val realId2 = "2026-$id2"

            // A reservation counts only while its expiresAt is later than the tick's epoch millis,
            // and find takes the first match.
            val res1 = reservations.find { it.groupId == realId1 && it.expiresAt > now }
            val res2 = reservations.find { it.groupId == realId2 && it.expiresAt > now }

            // Taken comes from the group status, while reserved and mine split the live hold by
            // device id. These flags are independent, so a taken slot can also show a hold.
            rows.add(
                TimeSlotRow(
                    time = time,
                    groupAId = id1,
                    isTakenA = groups.any { it.id == realId1 && (it.status == "PAID" || it.status == "APPROVED" || it.status == "PENDING_PAYMENT") },
                    isReservedA = res1 != null && res1.deviceId != myDeviceId,
                    isMineA = res1 != null && res1.deviceId == myDeviceId,

                    groupBId = id2,
                    isTakenB = groups.any { it.id == realId2 && (it.status == "PAID" || it.status == "APPROVED" || it.status == "PENDING_PAYMENT") },
                    isReservedB = res2 != null && res2.deviceId != myDeviceId,
                    isMineB = res2 != null && res2.deviceId == myDeviceId
                )
            )
        }
        rows
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * The UI calls these after showing an error or opening the checkout link.
     */
    fun clearError() { _errorMessage.value = null }
    fun clearCheckoutUrl() { _checkoutUrl.value = null }

    // --- RESERVERING FUNCTIE ---
    fun reserveSlot(slotId: String, onLocked: () -> Unit) {
        scope.launch {
            try {
                _isProcessing.value = true
                val realId = "2026-$slotId"

                // Verwijder eerst alle bestaande reserveringen van dit apparaat
                val myExistingReservations = repository.getReservationsFlow().first().filter { it.deviceId == myDeviceId }
                for (res in myExistingReservations) {
                    repository.deleteReservation(res.groupId)
                }

                // Maak de reservering aan in de database
                repository.createReservation(realId, myDeviceId)

                // Succes! Meld dat het slot vastgelegd is
                onLocked()
            } catch (e: Exception) {
                // This catches failures in both delete and create, so onLocked is skipped even if
                // old holds were already removed.
                _errorMessage.value = "Fout bij reserveren. Probeer het opnieuw."
            } finally {
                _isProcessing.value = false
            }
        }
    }

    fun releaseReservation(slotId: String) {
        // The id is accepted in both forms: "5" becomes "2026-5", and "2026-5" stays as it is.
        val id = if (slotId.startsWith("2026-")) slotId else "2026-$slotId"
        // Failures here are ignored, and the processing flag is not touched.
        scope.launch { try { repository.deleteReservation(id) } catch (e: Exception) {} }
    }

    fun saveInschrijving(fName: String, lName: String, phone: String, email: String, woonplaats: String, gId: String, route: String, time: String, members: String) {
        scope.launch {
            _isProcessing.value = true
            _errorMessage.value = null
            try {
                val volledigNaam = "$fName $lName"
                // For example, "Ann, ,Bob" becomes ["Ann","Bob"], and an empty string gives an
                // empty list.
                val membersList = members.split(",").map { it.trim() }.filter { it.isNotBlank() }

                val request = MollieRequestV3(
                    groupId = gId,
                    email = email,
                    fullName = volledigNaam,
                    time = time,
                    route = route,
                    phone = phone,
                    woonplaats = woonplaats,
                    memberNames = membersList
                )

                val result = functions.httpsCallable("createMolliePaymentV3")(request)
                val data = result.data<MollieResponseV3>()

                // No null response is treated as an error here, and the link stays set until
                // clearCheckoutUrl.
                if (data.checkoutUrl != null) {
                    _checkoutUrl.value = data.checkoutUrl
                } else {
                    _errorMessage.value = "Geen betaallink ontvangen."
                }
            } catch (e: Exception) {
                // If the exception has no message, this shows "Fout: null".
                _errorMessage.value = "Fout: ${e.message}"
            } finally { _isProcessing.value = false }
        }
    }
}
