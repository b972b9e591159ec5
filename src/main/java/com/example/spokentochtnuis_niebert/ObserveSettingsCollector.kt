/*
 * Copies fields of a Firestore settings document into the admin view model's observable values
 * each time a flow emits a snapshot. Each emission overwrites the view model's state, and the
 * latest snapshot wins.
 */
package com.example.spokentochtnuis_niebert

import dev.gitlive.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.flow.FlowCollector

class ObserveSettingsCollector(
    private val viewModel: AdminManagementViewModel
) : FlowCollector<DocumentSnapshot> {

    override suspend fun emit(document: DocumentSnapshot) {
        // A snapshot of a missing document returns before any value is touched, so the view model
        // keeps its previous settings.
        if (!document.exists) return

        // Flags that are missing or fail to decode leave the current value untouched
        val isEnabled = try { document.get<Boolean?>("isRegistrationEnabled") } catch (e: Exception) { null }
        val isTourFinished = try { document.get<Boolean?>("isTourFinished") } catch (e: Exception) { null }
        val isBoardEnabled = try { document.get<Boolean?>("isBoardGpsEnabled") } catch (e: Exception) { null }
        
        // Each flag is assigned only when its read produced a value.
        if (isEnabled != null) viewModel.isRegistrationEnabled.value = isEnabled
        if (isTourFinished != null) viewModel.isTourFinished.value = isTourFinished
        if (isBoardEnabled != null) viewModel.isBoardGpsEnabled.value = isBoardEnabled
        
        // These reads are not wrapped in try, so a failing read ends emit early, and whatever they
        // return, null included, replaces the old value.
        viewModel.approverUsername.value = document.get<String?>("approverUsername")
        viewModel.financeAdminUsername.value = document.get<String?>("financeAdminUsername")
        viewModel.ghostManagerUsername.value = document.get<String?>("ghostManagerUsername")
        viewModel.schminkManagerUsername.value = document.get<String?>("schminkManagerUsername")
        // A null read falls back to 1.1, so this value is never null.
        viewModel.latestAppVersion.value = document.get<Double?>("latestAppVersion") ?: 1.1
        
        // A null read becomes a fixed default; for example an absent tourDate becomes 31-10-2026.
        viewModel.tourDate.value = document.get<String?>("tourDate") ?: "31-10-2026"
        viewModel.registrationOpeningDate.value = document.get<String?>("registrationOpeningDate") ?: "01-09-2026"
        viewModel.registrationClosingDate.value = document.get<String?>("registrationClosingDate") ?: "30-10-2026"
        viewModel.boardGpsDate.value = document.get<String?>("boardGpsDate") ?: "31-10-2026"
        // Defaults give a window from 18:00 to 23:59 on the board date.
        viewModel.boardGpsStartTime.value = document.get<String?>("boardGpsStartTime") ?: "18:00"
        viewModel.boardGpsEndTime.value = document.get<String?>("boardGpsEndTime") ?: "23:59"
    }
}
