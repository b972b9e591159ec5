package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.QuestionMoment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AdminManagementViewModel {

    /**
     * SupervisorJob keeps the scope alive when one launched write fails, so later saves still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // --- STATE FLOWS ---

    // Datum en tijden voor GPS verificatie tijdens het bord
    private val _boardGpsDate = MutableStateFlow("")


    private val _boardGpsStartTime = MutableStateFlow("")
    private val _boardGpsEndTime = MutableStateFlow("")

    // Gebruikersnaam van de goedkeurder
    private val _approverUsername = MutableStateFlow("")

    // --- ACTIES ---

    // Koppelt een GPS-verificatie venster aan bepaalde tijden
    fun setBoardGpsSchedule(date: String, start: String, end: String) {
        // Local state is set before the write starts and keeps the new values even if the stored
        // write fails, because errors are discarded.
        _boardGpsDate.value = date
        _boardGpsStartTime.value = start
        _boardGpsEndTime.value = end
        scope.launch {
            try {
                // The update call writes only these three fields and leaves other settings in the
                // document as they are.
                db.collection("settings").document("general")
                    .update(
                        "boardGpsDate" to date,
                        "boardGpsStartTime" to start,
                        "boardGpsEndTime" to end
                    )
            } catch (_: Exception) {}
        }
    }

    // Slaat de gebruikersnaam van de goedkeurder op
    fun saveApprover(u: String) {
        _approverUsername.value = u
        scope.launch {
            try {
                // With merge, only approverUsername changes; the other fields in general stay.
                db.collection("settings").document("general")
                    .set(mapOf("approverUsername" to u), merge = true)
            } catch (_: Exception) {}
        }
    }

    // Slaat een vraagmoment op
    fun saveQuestionMoment(moment: QuestionMoment) {
        scope.launch {
            try {
                // The moment's id is the document key, so saving the same id again merges into one
                // document.
                db.collection("question_moments").document(moment.id)
                    .set(moment, merge = true)
            } catch (_: Exception) {}
        }
    }

    // Verwijdert een vraagmoment
    fun deleteQuestionMoment(id: String) {
        scope.launch {
            try {
                db.collection("question_moments").document(id).delete()
            } catch (_: Exception) {}
        }
    }

}
