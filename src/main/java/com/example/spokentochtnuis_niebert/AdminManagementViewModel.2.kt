package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.RegistrationStatus
import com.example.spokentochtnuis_niebert.data.RoutePoint
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.firestore.DocumentSnapshot
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.math.pow

class AdminManagementViewModel {

    val db: FirebaseFirestore = Firebase.firestore
    private val auth: FirebaseAuth = Firebase.auth
    /**
     * SupervisorJob keeps one failing launch from cancelling the other coroutines in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // ==========================================
    // --- 1. ALGEMENE INSTELLINGEN & ROLLEN ---
    // ==========================================
    val tourDate = MutableStateFlow("")
    val isRegistrationEnabled = MutableStateFlow(false)
    val isTourFinished = MutableStateFlow(false)
    val isBoardGpsEnabled = MutableStateFlow(false)

    val registrationOpeningDate = MutableStateFlow("")
    val registrationClosingDate = MutableStateFlow("")
    val boardGpsDate = MutableStateFlow("")
    val boardGpsStartTime = MutableStateFlow("")
    val boardGpsEndTime = MutableStateFlow("")

    val approverUsername = MutableStateFlow("")
    val financeAdminUsername = MutableStateFlow("")
    val ghostManagerUsername = MutableStateFlow("")
    val schminkManagerUsername = MutableStateFlow("")

    val latestAppVersion = MutableStateFlow(1.2)
    val resetStatus = MutableStateFlow(false)

    // =================================
    // --- 2. LIVE DATA STATISTIEKEN ---
    // =================================
    val registrationStatus: StateFlow<RegistrationStatus> = MutableStateFlow(RegistrationStatus(0, 0, 0))
    val checkedInCount: StateFlow<Int> = MutableStateFlow(0)
    val volunteerCount: StateFlow<Int> = MutableStateFlow(0)
    val participantCount: StateFlow<Int> = MutableStateFlow(0)
    val groupCount: StateFlow<Int> = MutableStateFlow(0)

    // ===========================================
    // --- 3. EVENEMENT & ROUTE MANAGEMENT ---
    // ===========================================
    val boardLatitude = MutableStateFlow(0.0)
    val boardLongitude = MutableStateFlow(0.0)
    val availableRoutes = MutableStateFlow<List<TourRouteMetadata>>(emptyList())
    val currentRouteId = MutableStateFlow("")

    private fun parseRawStringRoute(snapshot: DocumentSnapshot): List<RoutePoint> {
        // A missing document, a missing field or a non-LINESTRING value all give an empty route.
        if (!snapshot.exists) return emptyList()
        return try {
            val rawString = snapshot.get<String?>("rawString") ?: ""
            if (rawString.contains("LINESTRING")) {
                // Only the text between the first "(" and the first ")" is read, so a single line
                // of "lng lat" pairs is expected. For example, "LINESTRING (5.1 52.0, 5.2 52.1)"
                // gives RoutePoint(52.0, 5.1) and RoutePoint(52.1, 5.2).
                val coordsBlob = rawString.substringAfter("(").substringBefore(")")
                coordsBlob.split(",").mapNotNull {
                    // A pair that has fewer than two parts, or whose numbers do not parse, is
                    // dropped without failing the rest of the route.
                    val pair = it.trim().split(" ")
                    if (pair.size >= 2) {
                        // The first number is the longitude and the second the latitude, which is
                        // the reverse of RoutePoint's argument order.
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
        val earthRadius = 6371000.0
        val dLat = (lat2 - lat1) * Math.PI / 180.0
        val dLon = (lon2 - lon1) * Math.PI / 180.0
        val a = Math.sin(dLat / 2).pow(2) +
                Math.cos(lat1 * Math.PI / 180.0) * Math.cos(Math.PI * lat2 / 180.0) *
                Math.sin(dLon / 2).pow(2)
        // One degree of latitude gives 6371000 × π / 180, which is about 111195 m.
        return 2 * earthRadius * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    // ===========================================
    // --- FIREBASE OBSERVERS ---
    // ===========================================

    // Luistert naar de algemene configuratie instellingen
    private fun observeSettings() {
        scope.launch {
            try {
                db.collection("settings").document("general").snapshots.collect { snapshot ->
                    if (snapshot.exists) {
                        tourDate.value = snapshot.get("tourDate") ?: ""
                        isRegistrationEnabled.value = snapshot.get("isRegistrationEnabled") ?: false
                        isTourFinished.value = snapshot.get("isTourFinished") ?: false
                        isBoardGpsEnabled.value = snapshot.get("isBoardGpsEnabled") ?: false

                        registrationOpeningDate.value = snapshot.get("registrationOpeningDate") ?: ""
                        registrationClosingDate.value = snapshot.get("registrationClosingDate") ?: ""
                        boardGpsDate.value = snapshot.get("boardGpsDate") ?: ""
                        boardGpsStartTime.value = snapshot.get("boardGpsStartTime") ?: ""
                        boardGpsEndTime.value = snapshot.get("boardGpsEndTime") ?: ""

                        approverUsername.value = snapshot.get("approverUsername") ?: ""
                        financeAdminUsername.value = snapshot.get("financeAdminUsername") ?: ""
                        ghostManagerUsername.value = snapshot.get("ghostManagerUsername") ?: ""
                        schminkManagerUsername.value = snapshot.get("schminkManagerUsername") ?: ""

                        latestAppVersion.value = snapshot.get<Double>("latestAppVersion") ?: 1.2
                    }
                }
            } catch (e: Exception) {
                // After an error the collection ends, so later changes to the settings are no
                // longer received.
                println("FOUT BIJ SYNCHRONISATIE: ${e.message}")
            }
        }
    }


    // --- UPDATE FUNCTIES ---

    fun setRegistrationEnabled(enabled: Boolean) {
        // The local value is set before the write. A later snapshot from observeSettings replaces
        // it with the stored value.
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

}
