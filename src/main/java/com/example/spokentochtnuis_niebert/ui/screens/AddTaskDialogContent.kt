/*
 * Renders the body of the add/edit task dialog: a scrollable form drawn over a faded background
 * image. Every form value lives in a MutableState holder owned by the caller. Text fields write
 * into those holders directly, while the date and dropdown controls only raise or lower their open
 * flags, so the caller decides what happens when showDatePicker turns true. On save, a Task is
 * assembled from the current state values and passed to onConfirm with a flag saying whether it is
 * new; no field is validated first.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.spokentochtnuis_niebert.data.SubTask
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.TaskStatus
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import org.jetbrains.compose.resources.painterResource
import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.inschrijven

/**
 * A null task means a new task is being created; a non-null one is being edited and supplies the
 * id and status. assignedTo holds a username, not a display name. As an extension on ColumnScope,
 * this can only be called inside a Column.
 */
@Composable
private fun ColumnScope.AddTaskDialogContent(
    task: Task?,
    tfColors: TextFieldColors,
    title: MutableState<String>,
    description: MutableState<String>,
    showDatePicker: MutableState<Boolean>,
    deadline: MutableState<String>,
    category: MutableState<String>,
    categoryExpanded: MutableState<Boolean>,
    categories: List<String>,
    assignableUsers: List<User>,
    assignedTo: MutableState<String>,
    assignedToExpanded: MutableState<Boolean>,
    subtasks: MutableState<List<SubTask>>,
    newSubtaskText: MutableState<String>,
    onDismiss: () -> Unit,
    onConfirm: (Task, Boolean) -> Unit
) {
    // We gebruiken de image voor de achtergrond, maar met lage alpha
    Box(contentAlignment = Alignment.TopStart) {
        // matchParentSize sizes the image to the Box after the form is measured, so the image
        // never makes the dialog larger than its fields. Crop fills that area and cuts off
        // whatever overflows.
        Image(
            painter = painterResource(Res.drawable.inschrijven),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.4f
        )

        // verticalScroll keeps lower fields and the buttons reachable when the form is taller than
        // the dialog. The remembered scroll state keeps the position across recompositions.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading depends only on whether task is null, not on what the fields contain.
            Text(
                if (task == null) "NIEUWE TAAK" else "TAAK BEWERKEN",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 16.dp),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )

            // Each keystroke writes straight into the caller's state. Cancelling does not roll
            // these edits back here; that is left to whoever owns the state.
            OutlinedTextField(
                value = title.value,
                onValueChange = { title.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Titel") },
                colors = tfColors
            )
            Spacer(Modifier.height(8.dp))

            OutlinedTextField(
                value = description.value,
                onValueChange = { description.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Beschrijving") },
                colors = tfColors
            )
            Spacer(Modifier.height(8.dp))

            // --- MINIMALISTISCHE DATUM KNOP ---
            Box(modifier = Modifier
                .fillMaxWidth()
                .clickable { showDatePicker.value = true }) {
                // With readOnly set and an empty onValueChange, the deadline can only change
                // through whatever the caller does once showDatePicker becomes true.
                OutlinedTextField(
                    value = deadline.value,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = true,
                    label = { Text("Deadline") },
                    trailingIcon = { Icon(Icons.Default.DateRange, contentDescription = null) },
                    colors = tfColors
                )
                // This transparent overlay sits on top of the text field and catches taps that the
                // field would otherwise consume. A tap anywhere on the field therefore raises
                // showDatePicker, the same as the outer clickable.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(Color.Transparent)
                        .clickable { showDatePicker.value = true })
            }

            Spacer(Modifier.height(8.dp))

            // --- DROPDOWNS ---
            Box(modifier = Modifier.fillMaxWidth()) {
                OutlinedTextField(
                    value = category.value,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = true,
                    label = { Text("Categorie") },
                    trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) },
                    colors = tfColors
                )
                // The same overlay pattern is used here; it only opens the category menu and does
                // not change the value.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .clickable { categoryExpanded.value = true })
                // The menu anchors to the enclosing Box. Tapping outside it calls
                // onDismissRequest, which closes the menu and leaves category unchanged.
                DropdownMenu(
                    expanded = categoryExpanded.value,
                    onDismissRequest = { categoryExpanded.value = false }) {
                    // Picking an item stores its label and closes the menu in one click. If
                    // categories is empty, the menu opens with no entries.
                    categories.forEach { label ->
                        DropdownMenuItem(text = { Text(label) }, onClick = {
                            category.value = label; categoryExpanded.value = false
                        })
                    }
                }
            }

            Spacer(Modifier.height(8.dp))

            Box(modifier = Modifier.fillMaxWidth()) {
                // Shows the full name of the first user whose username equals assignedTo. If no
                // user matches, for example when the assigned user is not in assignableUsers, it
                // shows "Niemand", but assignedTo keeps its value and is still saved.
                OutlinedTextField(
                    value = assignableUsers.find { it.username == assignedTo.value }?.fullName ?: "Niemand",
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = true,
                    label = { Text("Toegewezen aan") },
                    trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) },
                    colors = tfColors
                )
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .clickable { assignedToExpanded.value = true })
                DropdownMenu(
                    expanded = assignedToExpanded.value,
                    onDismissRequest = { assignedToExpanded.value = false }) {
                    // Only the username is stored, so the label shown above depends on the lookup
                    // finding that user again.
                    assignableUsers.forEach { user ->
                        DropdownMenuItem(text = { Text(user.fullName) }, onClick = {
                            assignedTo.value = user.username
                            assignedToExpanded.value = false
                        })
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            // --- SUBTAKEN ---
            Text( "Subtaken", color = Color.White, fontWeight = FontWeight.Bold)
            // The index from forEachIndexed is captured by each delete button and identifies which
            // entry to remove.
            subtasks.value.forEachIndexed { idx, sub ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "- ${sub.description}",
                        modifier = Modifier.weight(1f),
                        color = Color.LightGray,
                        fontSize = 12.sp
                    )
                    // This copies the list, removes the item at idx and assigns the new list.
                    // Assigning a new list is what lets the state notice the change; mutating the
                    // old list in place would not trigger recomposition.
                    IconButton(
                        onClick = {
                            subtasks.value = subtasks.value.toMutableList().apply { removeAt(idx) }
                        },
                        modifier = Modifier.size(24.dp)
                    ) {
                        Icon(Icons.Default.Delete, contentDescription = null)
                    }
                }
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                OutlinedTextField(
                    value = newSubtaskText.value,
                    onValueChange = { newSubtaskText.value = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Nieuwe subtaak") },
                    colors = tfColors
                )
                // Input that is empty or only whitespace is ignored. Anything else is added
                // exactly as typed, including surrounding spaces, and duplicate descriptions are
                // allowed.
                IconButton(onClick = {
                    if (newSubtaskText.value.isNotBlank()) {
                        subtasks.value = subtasks.value + SubTask(newSubtaskText.value)
                        // The input is cleared only after a successful add, so rejected blank
                        // input stays in the field.
                        newSubtaskText.value = ""
                    }
                }) {
                    Icon(Icons.Default.Add, contentDescription = null)
                }
            }

            Spacer(Modifier.height(24.dp))

            // --- ACTIE KNOPPEN ---
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // onDismiss is called as-is. The state holders keep whatever the user typed.
                TextButton(onClick = onDismiss) {
                    Text("Annuleren")
                }

                Button(
                    onClick = {
                        // Bij een nieuwe taak geen ID meegeven (task.id bestaat niet)
                        onConfirm(
                            Task(task?.id ?: "", title.value, description.value, assignedTo.value, deadline.value, category.value, task?.status ?: TaskStatus.TODO, subtasks.value),
                            task == null // isNewTask = true als task null is
                        )
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                ) {
                    Text("Opslaan")
                }
            }
        }
    }
}
