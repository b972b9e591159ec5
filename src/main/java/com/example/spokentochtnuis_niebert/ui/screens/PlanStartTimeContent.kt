/*
 * Shows a time picker for choosing a plan's start time, with Cancel and OK buttons below it. The
 * caller supplies the picker state, the current date and end values, and a visibility flag. Both
 * buttons close the picker by setting that flag to false, and only OK sends a schedule to the view
 * model.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.spokentochtnuis_niebert.AdminManagementViewModel

/**
 * Keeping the states as constructor fields lets invoke read their current values when a button is
 * clicked, not when the class is built.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class PlanStartTimeContent(
    private val planStartTimeState: TimePickerState,
    private val viewModel: AdminManagementViewModel,
    private val planDate: State<String>,
    private val planEnd: State<String>,
    private val showPlanStartTimePicker: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The picker edits planStartTimeState directly, so the chosen hour and minute stay
            // there until OK reads them.
            TimePicker(state = planStartTimeState)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(onClick = { showPlanStartTimePicker.value = false }) {
                    Text("Annuleren")
                }
                // For hour 9 and minute 5 the time becomes "09:05". Date and end are passed
                // unchanged, then the picker closes.
                TextButton(onClick = {
                    // Start time as zero-padded "HH:mm"
                    val time = planStartTimeState.hour.toString().padStart(2, '0') + ":" +
                        planStartTimeState.minute.toString().padStart(2, '0')
                    viewModel.setBoardGpsSchedule(planDate.value, time, planEnd.value)
                    showPlanStartTimePicker.value = false
                }) {
                    Text("OK")
                }
            }
        }
    }
}
