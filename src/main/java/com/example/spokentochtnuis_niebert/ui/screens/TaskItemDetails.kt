/*
 * Renders the expanded details of one task: its description, its deadline, a checkbox row per
 * subtask, and a bottom row with a status button and, optionally, edit and delete buttons.
 * TaskItemDetails never changes the task itself; every change goes out through the callbacks it
 * was given. The status menu's open flag is a MutableState owned by the caller and shared with
 * StatusMenuContent, which clears it after a choice. Content is an extension on
 * AnimatedVisibilityScope, so it can only be called inside an AnimatedVisibility content block.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.spokentochtnuis_niebert.data.SubTask
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.TaskStatus

class TaskItemDetails(
    private val task: Task,
    private val onSubtaskToggle: (index: Int, isChecked: Boolean) -> Unit,
    private val canEdit: Boolean,
    private val statusMenuExpanded: MutableState<Boolean>,
    private val onStatusChange: (TaskStatus) -> Unit,
    private val onEdit: () -> Unit,
    private val onDelete: () -> Unit,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            modifier = Modifier.padding(top = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A blank description (empty or only whitespace) is skipped entirely, so no empty text
            // row takes up space.
            if (task.description.isNotBlank()) {
                Text(
                    text = task.description,
                    color = Color.LightGray,
                    fontSize = 14.sp
                )
            }
            // The deadline is shown as the raw string, with no parsing or date check.
            if (task.deadline.isNotBlank()) {
                Text(
                    text = "Deadline: ${task.deadline}",
                    color = Color(0xFFFFA500),
                    fontSize = 12.sp
                )
            }

            // The index passed on is the subtask's position in task.subtasks. The checkbox reads
            // sub.isCompleted from the task, so a tick only appears once the caller supplies an
            // updated task.
            task.subtasks.forEachIndexed { index, sub: SubTask ->
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(
                        checked = sub.isCompleted,
                        onCheckedChange = { isChecked: Boolean -> onSubtaskToggle(index, isChecked) }
                    )
                    // Completed subtasks are greyed, while open ones stay white.
                    Text(
                        text = sub.description,
                        color = if (sub.isCompleted) Color.Gray else Color.White
                    )
                }
            }

            // SpaceBetween puts the status button on the left and the edit and delete buttons on
            // the right. When canEdit is false, only the status button remains.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The Box anchors the DropdownMenu to the status button, so the menu opens at the
                // button.
                Box {
                    Button(
                        onClick = {  statusMenuExpanded.value = true},
                        colors = ButtonDefaults.buttonColors(containerColor = Color(task.status.colorHex))
                    ) {
                        TaskStatusLabel(task)
                    }

                    DropdownMenu(
                        expanded = statusMenuExpanded.value,
                        onDismissRequest = { statusMenuExpanded.value = false }
                    ) {
                        StatusMenuContent(onStatusChange, statusMenuExpanded)
                    }
                }

                // canEdit hides only edit and delete; the status can still be changed either way.
                if (canEdit) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        IconButton(onClick = onEdit) { EditIcon() }
                        IconButton(onClick = onDelete) { DeleteIcon() }
                    }
                }
            }
        }
    }
}

// De naam van de huidige status, op de gekleurde statusknop.
@Composable
fun TaskStatusLabel(task: Task) {
    Text(text = task.status.label, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

// Eén menu-item per status; een keuze geeft de status door en sluit het menu.
@Composable
fun StatusMenuContent(onStatusChange: (TaskStatus) -> Unit, expanded: MutableState<Boolean>) {
    // The menu lists every TaskStatus in declaration order, including the current one. Picking the
    // current status still calls onStatusChange, then the menu closes.
    TaskStatus.entries.forEach { status ->
        DropdownMenuItem(
            text = { Text(status.label, color = Color(status.colorHex)) },
            onClick = {
                onStatusChange(status)
                expanded.value = false
            }
        )
    }
}

@Composable
fun EditIcon() {
    Icon(Icons.Default.Edit, contentDescription = "Bewerken", tint = Color.White)
}

@Composable
fun DeleteIcon() {
    // The delete icon is red at 70% opacity, which softens it against the white edit icon.
    Icon(Icons.Default.Delete, contentDescription = "Verwijderen", tint = Color.Red.copy(alpha = 0.7f))
}
