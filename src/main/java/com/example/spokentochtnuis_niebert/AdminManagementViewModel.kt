package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.GhostGroup
import com.example.spokentochtnuis_niebert.data.GhostGroupRepository
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.ParticipantRepository
import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.RegistrationStatus
import com.example.spokentochtnuis_niebert.data.RoutePoint
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRepository

import dev.gitlive.firebase.firestore.FirebaseFirestore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class AdminManagementViewModel(
    private val scope: CoroutineScope,
    private val userRepository: UserRepository = UserRepository(),
    private val participantRepository: ParticipantRepository = ParticipantRepository(),
    private val ghostGroupRepository: GhostGroupRepository = GhostGroupRepository()
) {
    /**
     * FirebaseSetup.db is read again on every access rather than being cached here.
     */
    private val db: FirebaseFirestore
        get() = FirebaseSetup.db

    // Exposed UI state
    val users: Flow<List<User>> = userRepository.getUsersFlow()

    /**
     * WhileSubscribed(5000) keeps the snapshot listener alive for 5 seconds after the last
     * subscriber leaves, so a brief gap between subscribers doesn't restart it.
     */
    val participantGroups: StateFlow<List<ParticipantGroup>> = participantRepository.getGroupsFlow()
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Flow for registered ghost groups
    val groups: StateFlow<List<GhostGroup>> = ghostGroupRepository.getGroupsFlow()
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Flow for pending spoken registrations
    val pendingSpoken: StateFlow<List<User>> = flow {
        // Inside flow {}, the collection is looked up only when the flow is first collected.
        val snapshots = db.collection("pending_spoken").snapshots
        val mappedFlow = snapshots.map { snapshot ->
            snapshot.documents.map { it.data<User>() }
        }
        emitAll(mappedFlow)
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Flow for Route A Points
    val routeAPoints: StateFlow<List<RoutePoint>> = flow {
        val snapshots = db.collection("settings").document("route_a").snapshots
        val mappedFlow = snapshots.map { doc ->
            if (doc.exists) {
                // A missing settings document yields an empty list instead of a read error.
                doc.get<List<RoutePoint>>("points")
            } else emptyList()
        }
        emitAll(mappedFlow)
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Flow for Route B Points
    val routeBPoints: StateFlow<List<RoutePoint>> = flow {
        val snapshots = db.collection("settings").document("route_b").snapshots
        val mappedFlow = snapshots.map { doc ->
            if (doc.exists) {
                doc.get<List<RoutePoint>>("points")
            } else emptyList()
        }
        emitAll(mappedFlow)
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Flow for Question Moments
    val questionMoments: StateFlow<List<QuestionMoment>> = combine(
        db.collection("question_moments").snapshots,
        routeAPoints,
        routeBPoints
    ) { snapshot, routeA, routeB ->
        val documents = snapshot.documents
        // A document that fails to deserialize is dropped, so one bad entry doesn't stop the whole
        // list from emitting.
        val parsedMoments = documents.mapNotNull {
            try {
                it.data(QuestionMoment.serializer())
            } catch (e: Exception) {
                null
            }
        }
        // Sort by position along route A, then along route B
        parsedMoments.sortedBy { moment ->
            val indexA = routeA.indexOfFirst { p -> p.lat == moment.location.latitude && p.lng == moment.location.longitude }
            if (indexA != -1) {
                indexA
            } else {
                // Route B is searched only when route A has no match, so a point that lies on both
                // routes sorts by its route A position.
                val indexB = routeB.indexOfFirst { p -> p.lat == moment.location.latitude && p.lng == moment.location.longitude }
                // Moments on route B sort after every route A point by adding routeA.size. With 10
                // points on route A, a moment at route B index 2 sorts as 12. Moments on neither
                // route sort last, and sortedBy is stable, so ties keep document order.
                if (indexB != -1) routeA.size + indexB else Int.MAX_VALUE
            }
        }
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Settings
    private val tourDate = MutableStateFlow("31-10-2026")
    private val isRegistrationEnabled = MutableStateFlow(true)
    private val isTourFinished = MutableStateFlow(false)
    private val isBoardGpsEnabled = MutableStateFlow(false)
    private val registrationOpeningDate = MutableStateFlow("01-09-2026")
    private val registrationClosingDate = MutableStateFlow("30-10-2026")
    private val boardGpsDate = MutableStateFlow("31-10-2026")
    private val boardGpsStartTime = MutableStateFlow("18:00")
    private val boardGpsEndTime = MutableStateFlow("23:59")
    private val approverUsername = MutableStateFlow<String?>(null)
    private val financeAdminUsername = MutableStateFlow<String?>(null)
    private val ghostManagerUsername = MutableStateFlow<String?>(null)
    private val schminkManagerUsername = MutableStateFlow<String?>(null)
    private val latestAppVersion = MutableStateFlow(1.1)

    // Reset status
    private val resetStatus = MutableStateFlow<Boolean?>(null)

    // Derived state
    private val registrationStatus = isRegistrationEnabled.map { enabled: Boolean ->
        if (enabled) RegistrationStatus.OPEN else RegistrationStatus.FULLY_BOOKED
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), RegistrationStatus.OPEN)

    private val checkedInCount: StateFlow<Int> = participantGroups.map { groups ->
        groups.sumOf { it.presentCount }
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), 0)

    private val volunteerCount: StateFlow<Int> = users.map { users ->
        users.size
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), 0)

    private val participantCount: StateFlow<Int> = participantGroups.map { groups ->
        groups.sumOf { it.presentCount }
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * This counts groups, not the people in them.
     */
    private val groupCount: StateFlow<Int> = participantGroups.map { it.size }
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), 0)

    init {
        userRepository.start()
        observeSettings()
    }

    fun toggleRegistrationStatus() {
        scope.launch {
            // The local state is updated before the write, so observers see the change without
            // waiting for Firestore.
            val newValue = !isRegistrationEnabled.value
            isRegistrationEnabled.value = newValue
            try {
                db.collection("settings").document("general")
                    .set(mapOf("isRegistrationEnabled" to newValue))
            } catch (e: Exception) {
                // The failure is only printed and not rethrown, so the launched coroutine
                // completes normally.
                println("Error updating registration status: ${e.message}")
            }
        }
    }

    fun setTourFinished(value: Boolean) {
        scope.launch {
            isTourFinished.value = value
            db.collection("settings").document("general")
                .set(mapOf("isTourFinished" to value))
        }
    }

    fun setBoardGpsActive(value: Boolean) {
        scope.launch {
            isBoardGpsEnabled.value = value
            db.collection("settings").document("general")
                .set(mapOf("isBoardGpsEnabled" to value))
        }
    }

    fun setRegistrationDetails(opening: String, closing: String, gpsDate: String, gpsStart: String, gpsEnd: String) {
        scope.launch {
            registrationOpeningDate.value = opening
            registrationClosingDate.value = closing
            boardGpsDate.value = gpsDate
            boardGpsStartTime.value = gpsStart
            boardGpsEndTime.value = gpsEnd
            db.collection("settings").document("general")
                .set(mapOf(
                    "registrationOpeningDate" to opening,
                    "registrationClosingDate" to closing,
                    "boardGpsDate" to gpsDate,
                    "boardGpsStartTime" to gpsStart,
                    "boardGpsEndTime" to gpsEnd
                ))
        }
    }


    private fun observeSettings() {
    }



    fun logout() {
    }

    fun resetApp() {
    }

    fun formatCurrency(amount: Double): String {
        // The amount is rounded to whole cents before splitting, so 12.5 becomes 1250 and formats
        // as "€12,50".
        val cents = (amount * 100).roundToInt()
        val euros = cents / 100
        // Kotlin's % keeps the sign of the dividend, so abs keeps the minus sign off the cents
        // part. For -3.07, cents is -307, euros is -3 and c is 7, giving "€-3,07".
        val c = Math.abs(cents % 100)
        return "€$euros,${c.toString().padStart(2, '0')}"
    }

    fun clearResetStatus() {
        // null is the state the field starts with, meaning there is no reset result to report.
        resetStatus.value = null
    }
}
