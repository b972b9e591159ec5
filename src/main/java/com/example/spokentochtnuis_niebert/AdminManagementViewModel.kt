/*
 * Holds the admin screen's state for the event and writes admin changes to Firestore. Reads come
 * in as repository flows and Firestore snapshot listeners, turned into StateFlows that are shared
 * in the given scope and start from empty or zero values. Settings live in MutableStateFlows with
 * built-in defaults, and observeSettings keeps them in step with the settings/general document;
 * init starts it right after userRepository.start(). Most setters change the local flow first,
 * then launch a merged write to settings/general and ignore failures. Question moments are merged
 * with both route point lists so they can be ordered by route position, and the reset actions walk
 * whole collections and report through resetStatus.
 */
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
import com.example.spokentochtnuis_niebert.data.UserRole

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.gitlive.firebase.firestore.DocumentSnapshot
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.ListenerRegistration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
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
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Every coroutine and every stateIn sharing below runs in scope, so cancelling scope stops the
 * snapshot listeners and any write still in flight. The repository parameters default to fresh
 * instances when none are passed.
 */
class AdminManagementViewModel(
    private val scope: CoroutineScope,
    private val userRepository: UserRepository = UserRepository(),
    private val participantRepository: ParticipantRepository = ParticipantRepository(),
    private val ghostGroupRepository: GhostGroupRepository = GhostGroupRepository()
) {
    /**
     * A getter rather than a stored value, so each use reads FirebaseSetup.db again instead of
     * keeping the instance from construction.
     */
    val db: FirebaseFirestore
        get() = FirebaseSetup.db

    // Exposed UI state
    val users: Flow<List<User>> = userRepository.usersFlow

    /**
     * WhileSubscribed(5000) keeps the upstream listener alive for five seconds after the last
     * collector leaves, so a quick re-subscription reuses it. Until the first emission, collectors
     * see an empty list.
     */
    val participantGroups: StateFlow<List<ParticipantGroup>> = participantRepository.getGroupsFlow()
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Flow for registered ghost groups
    val groups: StateFlow<List<GhostGroup>> = ghostGroupRepository.groupsFlow
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Flow for pending spoken registrations
    val pendingSpoken: StateFlow<List<User>> = flow {
        // Inside flow {}, the collection is looked up only when the flow is first collected.
        // The pending documents hold no full User record, so PendingSpokenFlow maps each one.
        val snapshots = db.collection("pending_spoken").snapshots
        emitAll(PendingSpokenFlow(snapshots))
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Flow for Route A Points
    val routeAPoints: StateFlow<List<RoutePoint>> = flow {
        val snapshots = db.collection("settings").document("route_a").snapshots
        // A snapshot of a missing route_a document maps to an empty list, so deleting the document
        // clears the points instead of keeping the last ones.
        val mappedFlow = snapshots.map { doc ->
            if (doc.exists) {
                doc.get<List<RoutePoint>>("points")
            } else emptyList()
        }
        emitAll(mappedFlow)
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Flow for Route B Points
    val routeBPoints: StateFlow<List<RoutePoint>> = flow {
        // Same mapping as routeAPoints, but for the route_b document; the two blocks must change
        // together.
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
        // A document that fails to decode is dropped through the null from the catch, so a
        // malformed question moment disappears from the list without any error.
        val parsedMoments = documents.mapNotNull {
            try {
                it.data(QuestionMoment.serializer())
            } catch (e: Exception) {
                null
            }
        }
        // Sort by position along route A, then along route B
        parsedMoments.sortedBy { moment ->
            val indexA = routeA.indexOfFirst { p -> p.lat == moment.latitude && p.lng == moment.longitude }
            // Sort key example: with 10 points on route A, a moment at A index 3 gets key 3, a
            // moment found only at B index 2 gets 12, and a moment on neither route gets
            // Int.MAX_VALUE and sorts last. A match needs exact Double equality with a route
            // point. Since sortedBy is stable, moments with equal keys keep their document order.
            if (indexA != -1) {
                indexA
            } else {
                val indexB = routeB.indexOfFirst { p -> p.lat == moment.latitude && p.lng == moment.longitude }
                if (indexB != -1) routeA.size + indexB else Int.MAX_VALUE
            }
        }
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Settings
    val tourDate = MutableStateFlow("31-10-2026")
    /**
     * These defaults are what the UI shows before observeSettings applies a snapshot and whenever
     * no snapshot arrives. Dates and times are plain strings in the forms seen above, and nothing
     * in this class parses them.
     */
    val isRegistrationEnabled = MutableStateFlow(true)
    val isTourFinished = MutableStateFlow(false)
    val isBoardGpsEnabled = MutableStateFlow(false)
    val registrationOpeningDate = MutableStateFlow("01-09-2026")
    val registrationClosingDate = MutableStateFlow("30-10-2026")
    val boardGpsDate = MutableStateFlow("31-10-2026")
    val boardGpsStartTime = MutableStateFlow("18:00")
    val boardGpsEndTime = MutableStateFlow("23:59")
    /**
     * Null means no username has been set locally yet; the save functions below fill these in.
     */
    val approverUsername = MutableStateFlow<String?>(null)
    val financeAdminUsername = MutableStateFlow<String?>(null)
    val ghostManagerUsername = MutableStateFlow<String?>(null)
    val schminkManagerUsername = MutableStateFlow<String?>(null)
    /**
     * Kept as a Double and written as one by saveAppVersion.
     */
    val latestAppVersion = MutableStateFlow(1.1)

    // Reset status
    /**
     * Null means no reset result yet; the resets set true or false when their coroutine ends.
     */
    val resetStatus = MutableStateFlow<Boolean?>(null)

    /**
     * True until the first answer about the general settings arrives.
     */
    var isAppLoading by mutableStateOf(true)
        /**
         * The private setter leaves observeSettings as the only writer. It sets this to false on
         * the first snapshot or on a sync error, and nothing here sets it back to true. It is
         * Compose state, so composables reading it recompose when it changes.
         */
        private set

    // Derived state
    val registrationStatus: StateFlow<RegistrationStatus> = isRegistrationEnabled.map { enabled: Boolean ->
        if (enabled) RegistrationStatus.OPEN else RegistrationStatus.FULLY_BOOKED
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), RegistrationStatus.OPEN)

    // Groups that have been checked in
    val checkedInCount: StateFlow<Int> = CheckedInCountFlow(participantGroups)
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), 0)

    // Everyone except the participants
    val volunteerCount: StateFlow<Int> = NonParticipantCountFlow(users)
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), 0)

    // Members of all registered groups
    val participantCount: StateFlow<Int> = ParticipantCountFlow(participantGroups)
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * Counts groups, not members; participantCount counts the members.
     */
    val groupCount: StateFlow<Int> = participantGroups.map { it.size }
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), 0)

    // --- EVENEMENT & ROUTE MANAGEMENT ---
    // ===========================================
    val boardLatitude = MutableStateFlow(0.0)
    /**
     * Starts at 0.0 and nothing in this class changes it.
     */
    val boardLongitude = MutableStateFlow(0.0)
    val availableRoutes = MutableStateFlow<List<TourRouteMetadata>>(emptyList())
    val currentRouteId = MutableStateFlow("")

    // Verzoeken tot sponsoring en uitnodigingen
    val incomingSponsorshipRequests = MutableStateFlow<List<GroupJoinRequest>>(emptyList())
    val outgoingInvitations = MutableStateFlow<List<GroupJoinRequest>>(emptyList())

    // Actie Status
    val processingAction = MutableStateFlow(false)
    val restoreStatus = MutableStateFlow<Boolean?>(null)

    private val childJobs = mutableListOf<Job>()
    private var fetchedUserId: String? = null
    private var fetchedAuthEmail: String? = null
    private var lastCurrentGroupMaxSize: Int = 0
    private var isSponsorshipRequestActive = false
    private var isInvitationActive = false
    private var isMembershipActive = false
    var incomingRequestsListener: ListenerRegistration? = null
    var outgoingInvitationsListener: ListenerRegistration? = null
    private var membershipListener: ListenerRegistration? = null

    /**
     * Runs on construction, so the settings listener attaches right away without waiting for a
     * collector, unlike the stateIn flows.
     */
    init {
        userRepository.start()
        observeSettings()
    }

    fun toggleRegistrationStatus() {
        scope.launch {
            // The new value flips the local value, which may lag the stored one if a snapshot has
            // not arrived yet. On a failed write the local value stays flipped and the error is
            // only printed.
            val newValue = !isRegistrationEnabled.value
            isRegistrationEnabled.value = newValue
            try {
                db.collection("settings").document("general")
                    .set(mapOf("isRegistrationEnabled" to newValue), merge = true)
            } catch (e: Exception) {
                println("Error updating registration status: ${e.message}")
            }
        }
    }

    /**
     * Writes the same field as setBoardGpsEnabled, but the local value changes only once the
     * launched coroutine runs, and no try wraps the write here.
     */
    fun setBoardGpsActive(value: Boolean) {
        scope.launch {
            isBoardGpsEnabled.value = value
            db.collection("settings").document("general")
                .set(mapOf("isBoardGpsEnabled" to value), merge = true)
        }
    }

    /**
     * All five fields go in one merged write, so the stored values change together; the local
     * flows are set inside the coroutine before the write.
     */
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
                ), merge = true)
        }
    }


    // Luistert naar de algemene configuratie instellingen
    private fun observeSettings() {
        scope.launch {
            try {
                val collector = ObserveSettingsCollector(this@AdminManagementViewModel)
                // collect suspends for as long as the document is watched, handing each snapshot
                // to the collector and then clearing the loading flag. An exception ends the
                // collection and is not retried, so settings stop syncing after it.
                db.collection("settings").document("general").snapshots.collect { snapshot ->
                    collector.emit(snapshot)
                    isAppLoading = false
                }
            } catch (e: Exception) {
                println("FOUT BIJ SYNCHRONISATIE: ${e.message}")
                isAppLoading = false
            }
        }
    }



    fun logout() {
    }

    fun resetApp() {
    }

    fun formatCurrency(amount: Double): String {
        // roundToInt rounds halves up and clamps results beyond the Int range. For example, 1234.5
        // gives 123450 cents, euros 1234 and c 50, so the result is "€1234,50", with no thousands
        // separator.
        val cents = (amount * 100).roundToInt()
        val euros = cents / 100
        // Kotlin's % keeps the sign of the dividend, so abs keeps the minus sign off the cents
        // part, and the sign is put before both parts. For -3.07, cents is -307, euros is -3 and c
        // is 7, giving "€-3,07"; -0.50 gives "€-0,50".
        val c = Math.abs(cents % 100)
        val sign = if (cents < 0) "-" else ""
        return "€$sign${Math.abs(euros)},${c.toString().padStart(2, '0')}"
    }

    fun clearResetStatus() {
        resetStatus.value = null
    }

    /**
     * Parses a LINESTRING text held in the rawString field, where each point is written longitude
     * first. Example: "LINESTRING (5.1 52.0, 5.2 52.1)" gives two points, the first with lat 52.0
     * and lng 5.1. A missing document or field, text without the marker, or any exception gives an
     * empty list.
     */
    internal fun parseRawStringRoute(snapshot: DocumentSnapshot): List<RoutePoint> {
        if (!snapshot.exists) return emptyList()
        return try {
            val rawString = snapshot.get<String?>("rawString") ?: ""
            if (rawString.contains("LINESTRING")) {
                // Only the text between the first "(" and the next ")" is read, so any later
                // parenthesised group is ignored.
                val coordsBlob = rawString.substringAfter("(").substringBefore(")")
                coordsBlob.split(",").mapNotNull {
                    val pair = it.trim().split(" ")
                    if (pair.size >= 2) {
                        val lng = pair[0].toDoubleOrNull()
                        val lat = pair[1].toDoubleOrNull()
                        if (lat != null && lng != null) RoutePoint(lat, lng) else null
                    } else null
                }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    // ===========================================
    // --- HULPFUNCTIES ---
    // ===========================================

    // Haversine distance in meters
    fun getDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Mean Earth radius in metres, so the result is in metres. Example: two points 0.001
        // degrees of latitude apart come out at about 111 m.
        val earthRadius = 6371000.0
        val dLat = (lat2 - lat1) * Math.PI / 180.0
        val dLon = (lon2 - lon1) * Math.PI / 180.0
        val a = Math.sin(dLat / 2).pow(2) +
                Math.cos(lat1 * Math.PI / 180.0) * Math.cos(Math.PI * lat2 / 180.0) *
                Math.sin(dLon / 2).pow(2)
        return 2 * earthRadius * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    // --- UPDATE FUNCTIES ---
    fun setRegistrationEnabled(enabled: Boolean) {
        // Sets an absolute value, unlike toggleRegistrationStatus. The local flow changes at once,
        // before the coroutine is launched.
        isRegistrationEnabled.value = enabled
        scope.launch {
            try {
                db.collection("settings").document("general").set(
                    mapOf("isRegistrationEnabled" to enabled),
                    merge = true
                )
            } catch (e: Exception) {
                // Write failures are ignored; the local value stays as set
            }
        }
    }


    // --- Settings Actions ---

    fun setTourFinished(finished: Boolean) {
        // Same pattern as setRegistrationEnabled: the local value is set at once and a failed
        // merged write is ignored.
        isTourFinished.value = finished
        scope.launch {
            try {
                db.collection("settings").document("general")
                    .set(mapOf("isTourFinished" to finished), merge = true)
            } catch (e: Exception) { /* ignore */ }
        }
    }

    fun setBoardGpsEnabled(enabled: Boolean) {
        // The local value changes before the launch, unlike in setBoardGpsActive.
        isBoardGpsEnabled.value = enabled
        scope.launch {
            try {
                db.collection("settings").document("general")
                    .set(mapOf("isBoardGpsEnabled" to enabled), merge = true)
            } catch (e: Exception) { /* ignore */ }
        }
    }



    // Local state is updated first; a failed Firestore write is ignored. Merge creates settings/general when it is
    // not there yet.
    fun setTourDate(date: String) { tourDate.value = date; scope.launch { try { db.collection("settings").document("general").set(mapOf("tourDate" to date), merge = true) } catch (_: Exception) {} } }
    fun setRegistrationSchedule(open: String, close: String) {
        registrationOpeningDate.value = open; registrationClosingDate.value = close
        // Both fields go in one merged write, so the stored opening and closing dates change
        // together or not at all; a failure still leaves the new local values.
        scope.launch { try { db.collection("settings").document("general").set(mapOf("registrationOpeningDate" to open, "registrationClosingDate" to close), merge = true) } catch (_: Exception) {} }
    }

    // --- ACTIES ---

    // Koppelt een GPS-verificatie venster aan bepaalde tijden
    fun setBoardGpsSchedule(date: String, start: String, end: String) {
        boardGpsDate.value = date
        boardGpsStartTime.value = start
        boardGpsEndTime.value = end
        scope.launch {
            try {
                // The merged write sets only these three fields and leaves other settings in the
                // document as they are.
                db.collection("settings").document("general")
                    .set(mapOf(
                        "boardGpsDate" to date,
                        "boardGpsStartTime" to start,
                        "boardGpsEndTime" to end
                    ), merge = true)
            } catch (_: Exception) {}
        }
    }

    // Slaat de gebruikersnaam van de goedkeurder op
    fun saveApprover(username: String) {
        // Sets the local value at once and writes only approverUsername, leaving the other
        // settings fields as they are.
        approverUsername.value = username
        scope.launch {
            try {
                db.collection("settings").document("general")
                    .set(mapOf("approverUsername" to username), merge = true)
            } catch (_: Exception) {}
        }
    }

    // Slaat een vraagmoment op
    fun saveQuestionMoment(moment: QuestionMoment) {
        scope.launch {
            // The moment's id is the document key, so saving the same id again replaces that
            // document; a new moment (blank id) gets a "moment_<ms>" id there.
            saveQuestionMoment(moment, this@AdminManagementViewModel)
        }
    }

    // Verwijdert een vraagmoment
    fun deleteQuestionMoment(id: String) {
        // Deleting an id that has no document succeeds in Firestore, so an unknown id passes
        // silently.
        scope.launch {
            try {
                db.collection("question_moments").document(id).delete()
            } catch (_: Exception) {}
        }
    }


    // --- USER MANAGEMENT ---

    fun addUser(user: User) {
        scope.launch {
            // Launched in scope; any result or failure of the repository call is not reported back
            // here.
            userRepository.addUser(user)
        }
    }

    fun deleteUser(username: String) {
        scope.launch {
            userRepository.deleteUser(username)
        }
    }

    fun syncUsersToAuth() {
        // Does nothing.
    }

    // Adds the pending user as a SPOOK and then removes them from the pending_spoken collection.
    fun approveUser(username: String) {
        scope.launch {
            try {
                // Looks the user up in the current value of pendingSpoken, which stays empty until
                // something has collected that flow; an unknown username ends the coroutine
                // without writing anything.
                val pendingUser = pendingSpoken.value.find { it.username == username } ?: return@launch
                // The user is added before the pending entry is deleted, so a failure in between
                // leaves the pending entry in place rather than losing the user.
                userRepository.addUser(pendingUser.copy(role = UserRole.SPOOK))
                db.collection("pending_spoken").document(username).delete()
            } catch (_: Exception) {}
        }
    }

    // Removes the user from the pending_spoken collection.
    fun rejectUser(username: String) {
        scope.launch {
            // Unlike approveUser, this removes the document directly without checking the pending
            // list.
            try { db.collection("pending_spoken").document(username).delete() }
            catch (_: Exception) {}
        }
    }


    // --- GROUP MANAGEMENT ---


    // Saves a new ghost group, using its name as its id.
    fun createGroup(name: String, members: List<String>) {
        scope.launch {
            try {
                // The name is used as both id and name, so two groups with the same name get the
                // same id.
                ghostGroupRepository.saveGroup(
                    GhostGroup(
                        id   = name,
                        name = name,
                        memberUsernames = members
                    )
                )
            } catch (_: Exception) { }
        }
    }

    // --- ACT MANAGEMENT ---

    // Writes the GPS location of the act to its ghost_groups document in Firestore.
    fun setActLocation(actId: String, lat: Double, lng: Double) {
        scope.launch {
            try {
                // Firestore update needs an existing document; for an unknown actId the error is
                // swallowed and nothing is written.
                db.collection("ghost_groups").document(actId)
                    .update("latitude" to lat, "longitude" to lng)
            } catch (_: Exception) { }
        }
    }



    fun saveFinanceAdmin(username: String) {
        // Same pattern as saveApprover, for the finance admin field.
        financeAdminUsername.value = username
        scope.launch {
            try {
                db.collection("settings").document("general")
                    .set(mapOf("financeAdminUsername" to username), merge = true)
            } catch (_: Exception) {}
        }
    }

    fun saveGhostManager(username: String) {
        // Same pattern as saveApprover, for the ghost manager field.
        ghostManagerUsername.value = username
        scope.launch {
            try {
                db.collection("settings").document("general")
                    .set(mapOf("ghostManagerUsername" to username), merge = true)
            } catch (_: Exception) {}
        }
    }

    fun saveAppVersion(version: Double) {
        // Sets the local version at once; a failed merged write leaves the local value changed.
        latestAppVersion.value = version
        scope.launch {
            try {
                db.collection("settings").document("general")
                    .set(mapOf("latestAppVersion" to version), merge = true)
            } catch (e: Exception) {
                // Write failures are ignored
            }
        }
    }

    fun saveSchminkManager(username: String) {
        // Same pattern as saveApprover, for the schmink manager field.
        schminkManagerUsername.value = username
        scope.launch {
            try {
                db.collection("settings").document("general")
                    .set(mapOf("schminkManagerUsername" to username), merge = true)
            } catch (e: Exception) {
                // Write failures are ignored
            }
        }
    }

    fun exportSpoken() {
    }
    fun exportParticipants() {
    }
    fun exportDraaiboek() {
    }
    fun exportFinances() {
    }

    /**
     * Deletes ALL deelnemer-gerelateerde data: inschrijvingen, escape room
     * reservations and user accounts with DEELNEMER role.
     * Activity sessions are left untouched.
     */
    fun resetAllParticipantGroups() {
        scope.launch {
            try {
                // 1. Delete all inschrijvingen
                val inschrijvingen = db.collection("inschrijvingen").get().documents
                // Each delete is awaited in turn, so an error partway leaves earlier deletions
                // done and sets resetStatus to false.
                for (doc in inschrijvingen) {
                    doc.reference.delete()
                }

                // 2. Delete all reservations (escape room)
                val reservations = db.collection("reservations").get().documents
                for (doc in reservations) {
                    doc.reference.delete()
                }

                // 3. Delete deelnemer user accounts (other roles are kept)
                val allUsers = db.collection("users").get().documents
                for (doc in allUsers) {
                    try {
                        val role = doc.get<String?>("role")
                        // Only an exact "DEELNEMER" role string matches. The inner try means one
                        // unreadable role skips that user without ending the reset.
                        if (role == "DEELNEMER") {
                            doc.reference.delete()
                        }
                    } catch (_: Exception) { }
                }

                resetStatus.value = true
            } catch (_: Exception) {
                resetStatus.value = false
            }
        }
    }

    /**
     * Resets all tasks in the draaiboek to TODO status (not completed).
     */
    fun resetDraaiboek() {
        scope.launch {
            try {
                val tasks = db.collection("tasks").get().documents
                for (doc in tasks) {
                    doc.reference.update("status" to "TODO")
                }
                resetStatus.value = true
            } catch (_: Exception) {
                resetStatus.value = false
            }
        }
    }



    fun resetBudgets() {
        scope.launch {
            try {
                // 1. Transacties verwijderen
                db.collection("receipts").get().documents.forEach { it.reference.delete() }

                // 2. Fictieve budgetten herstellen
                val ghosts = db.collection("ghost_groups").get().documents
                for (doc in ghosts) {
                    // Every ghost group gets the same fixed budget, whatever its earlier amount.
                    doc.reference.update("budget" to 75.0)
                }
                resetStatus.value = true
            } catch (e: Exception) {
                resetStatus.value = false
            }
        }
    }


    // --- SPOOKGROEPEN ---
    fun deleteGroup(groupId: String) {
        scope.launch {
            // Removes only the ghost_groups document; member user records are not touched here.
            try { db.collection("ghost_groups").document(groupId).delete() } catch (_: Exception) {}
        }
    }

    fun updateGroupName(groupId: String, newName: String) {
        scope.launch {
            // Writes only the name field. The document id, which createGroup set from the first
            // name, stays the same.
            try { db.collection("ghost_groups").document(groupId).update("name" to newName) } catch (_: Exception) {}
        }
    }

    fun addMembersToGroup(groupId: String, members: List<String>) {
        // distinct keeps the first occurrence, so ["a","b"] plus ["b","c"] becomes ["a","b","c"].
        changeGroupMembers(groupId) { (it + members).distinct() }
    }

    fun removeMemberFromGroup(groupId: String, username: String) {
        // List minus removes only the first occurrence, so ["a","b","a"] minus "a" gives
        // ["b","a"].
        changeGroupMembers(groupId) { it - username }
    }

    fun saveGroupBudget(groupId: String, amount: Double) {
        scope.launch {
            try { db.collection("ghost_groups").document(groupId).update("budget" to amount) } catch (_: Exception) {}
        }
    }

    // Leest de huidige leden van de groep en schrijft de gewijzigde lijst terug
    private fun changeGroupMembers(groupId: String, change: (List<String>) -> List<String>) {
        scope.launch {
            try {
                val doc = db.collection("ghost_groups").document(groupId)
                // Reads the whole document, decodes it as a GhostGroup, applies change to the
                // member list and writes back only memberUsernames. A missing or undecodable
                // document throws, the error is swallowed and nothing is written.
                doc.update("memberUsernames" to change(doc.get().data<GhostGroup>().memberUsernames))
            } catch (_: Exception) {}
        }
    }

    fun updatePushToken(username: String, token: String) {
        scope.launch {
            try {
                // update fails when no users document exists for the username; the error is
                // swallowed and no document is created.
                db.collection("users")
                    .document(username)
                    .update("fcmToken" to token)
            } catch (e: Exception) {}
        }
    }
}
