package com.example.spokentochtnuis_niebert

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AdminManagementViewModel {
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * These defaults stay until a setter replaces them.
     */
    private val tourDate = MutableStateFlow("01.01.2026")
    private val registrationOpeningDate = MutableStateFlow("01.01.2026")
    private val registrationClosingDate = MutableStateFlow("01.01.2026")

    // Local state is updated first; a failed Firestore write is ignored.
    fun setTourDate(d: String) { tourDate.value = d; scope.launch { try { db.collection("settings").document("general").update("tourDate" to d) } catch (_: Exception) {} } }
    fun setRegistrationSchedule(open: String, close: String) {
        registrationOpeningDate.value = open; registrationClosingDate.value = close
        // Both fields go in one update call, so the stored opening and closing dates change
        // together or not at all; a failure still leaves the new local values.
        scope.launch { try { db.collection("settings").document("general").update("registrationOpeningDate" to open, "registrationClosingDate" to close) } catch (_: Exception) {} }
    }

}
