/*
 * Shows a time picker for the registration closing time, with cancel and OK buttons, driven
 * entirely by state the caller owns. The caller passes in the picker state, the opening and
 * closing date-time strings, and the flag that keeps this content visible. Cancel only clears that
 * flag. OK builds a new closing value from the current date part plus the picked hour and minute.
 * It sends that value with the unchanged opening value to the view model, then clears the flag.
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

@OptIn(ExperimentalMaterial3Api::class)
class RegCloseTimeContent (private val regCloseTimeState: TimePickerState, private val viewModel: AdminManagementViewModel,
                           private val registrationOpeningDate: State<String>,
                           private val registrationClosingDate: State<String>,
                           private val showRegCloseTimePicker: MutableState<Boolean>,

) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TimePicker(state = regCloseTimeState)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(onClick = { showRegCloseTimePicker.value = false }) { Text("Annuleren") }
                TextButton(onClick = { onRegCloseConfirmed() }) { Text("OK") }
            }
        }

    }
    // Keeps the date part of the closing moment and replaces its time with the picked one.
    private fun onRegCloseConfirmed() {
        // Pads hour and minute to two digits, so hour 9 and minute 5 become "09:05".
        val timeStr = "${regCloseTimeState.hour.toString().padStart(2, '0')}:" +
                "${regCloseTimeState.minute.toString().padStart(2, '0')}"
        // Keeps the text before the first "T". If the stored value has no "T", the whole string is
        // treated as the date part.
        val closeDateOnly = registrationClosingDate.value.split("T").first()
        viewModel.setRegistrationSchedule(
            registrationOpeningDate.value,
            "${closeDateOnly}T$timeStr"

        )
        // The picker is hidden only after the schedule has been handed to the view model.
        showRegCloseTimePicker.value = false

    }
}
