/*
 * Shows tasks grouped under a fixed, ordered list of categories, with collapsible category
 * headers, expandable task cards and a dialog for creating or editing a task. TasksScreen filters
 * the given tasks by the showAllTasks flag and the username. It then flattens them into one keyed
 * list of header rows and task rows for a LazyColumn. The screen keeps only UI state: which
 * categories are open, whether the dialog shows, and which task it edits. Every task change goes
 * out through callbacks, so it appears only after the caller passes in new lists. AddTaskDialog
 * builds a Task from its form fields and returns it with a flag telling whether the task is new.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.example.spokentochtnuis_niebert.data.SubTask
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.TaskStatus
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

import org.jetbrains.compose.resources.painterResource

import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.scheuren

/**
 * Returns "?" for a blank name. With two or more space-separated words it joins the first
 * character of the first and last word, keeping their case, so "Jan de Vries" gives "JV".
 * Otherwise it takes the first two characters and uppercases them, so "anna" gives "AN".
 */
fun getInitials(name: String): String {
    if (name.isBlank()) return "?"
    // Splitting on single spaces leaves empty pieces for repeated spaces. Filtering them out keeps
    // first() from being called on an empty string, which would throw.
    val parts = name.split(" ").filter { it.isNotBlank() }
    return if (parts.size >= 2) {
        "${parts.first().first()}${parts.last().first()}"
    } else {
        name.take(2).uppercase()
    }
}

/**
 * onAddTask receives title, description, assignedTo, deadline, category and subtasks in that
 * order. onSubtaskToggle receives the task id, the subtask's index in task.subtasks and the new
 * checked value.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TasksScreen(
    tasks: List<Task>,
    users: List<User>,
    username: String,
    showAllTasks: Boolean,
    onStatusChange: (String, TaskStatus) -> Unit,
    onSubtaskToggle: (String, Int, Boolean) -> Unit,
    onDeleteTask: (String) -> Unit,
    onAddTask: (String, String, String, String, String, List<SubTask>) -> Unit,
    onUpdateTask: (Task) -> Unit,
    onBack: () -> Unit
) {
    // Destructured into the current set and its setter. The toggle lambdas below read the set
    // captured at this composition. The set starts empty, so every category starts collapsed.
    val (expandedCategories, setExpandedCategories) = remember { mutableStateOf(setOf<String>()) }
    
    // This order sets the order of the headers. A task is shown only if its category matches one
    // of these names, ignoring case.
    val categories = listOf("Algemeen", "Spoken", "Route", "Vragen", "Catering", "Film", "Tocht", "Social Media")

    val (showTaskDialog, setShowTaskDialog) = remember { mutableStateOf(false) }
    // Null means the dialog creates a new task; a Task means it edits that task.
    val (taskToEdit, setTaskToEdit) = remember { mutableStateOf<Task?>(null) }

    // Rebuilt only when tasks, the expanded set or the mode change. For example, in personal mode
    // a user has two Route tasks and Route is open. The list is then Header(Route, 2, open)
    // followed by two TaskItems, and categories with none of the user's tasks are left out.
    val uiList = remember(tasks, expandedCategories, showAllTasks) {
        val relevantTasks = if (showAllTasks) tasks else tasks.filter { it.assignedTo == username }
        val items = mutableListOf<DraaiboekItem>()
        categories.forEach { cat ->
            val categoryTasks = relevantTasks.filter { it.category.equals(cat, ignoreCase = true) }
            // In all-tasks mode every category gets a header even with zero tasks, so empty
            // categories stay visible.
            if (categoryTasks.isNotEmpty() || showAllTasks) { 
                // The count is the number of matching tasks whether or not the category is open.
                items.add(DraaiboekItem.Header(cat, categoryTasks.size, expandedCategories.contains(cat)))
                if (expandedCategories.contains(cat)) {
                    items.addAll(categoryTasks.map { DraaiboekItem.TaskItem(it) })
                }
            }
        }
        items
    }

    // Layers are drawn in order: the gradient background, the image at 30% opacity, the content
    // column, and last the nav button, so the button sits on top.
    Box(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))) {
        Image(
            painter = painterResource(Res.drawable.scheuren),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.3f
        )
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leaves room for the OrangeNavButton drawn over the top-left corner of this row.
                Spacer(modifier = Modifier.width(60.dp)) // Space for home button
                
                Text(
                    text = if (showAllTasks) "DRAAIBOEK" else "MIJN TAKEN",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                
                if (showAllTasks) {
                    // Clearing taskToEdit before opening puts the dialog in create mode, even if
                    // it last edited a task.
                    IconButton(onClick = {
                        setTaskToEdit(null)
                        setShowTaskDialog(true)
                    }) {
                        Icon(Icons.Default.Add, null, tint = Color.White, modifier = Modifier.size(32.dp))
                    }
                } else {
                    // Takes the place of the add button, so the weighted title stays at the same
                    // position in both modes.
                    Spacer(modifier = Modifier.width(48.dp))
                }
            }

            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // LazyColumn needs every key to be unique, so header keys and task keys must never
                // collide. Stable keys also keep each row's remembered state with the same task
                // when the list changes.
                items(uiList, key = { it.key }) { item ->
                    when (item) {
                        is DraaiboekItem.Header -> {
                            // Toggling adds the category to the expanded set or removes it. The
                            // new set is a key of uiList, so the list is rebuilt with that
                            // category's tasks shown or hidden.
                            CategoryHeader(
                                title = item.category,
                                color = getCategoryColor(item.category),
                                count = item.count,
                                isExpanded = item.isExpanded,
                                onToggle = {
                                    setExpandedCategories(if (expandedCategories.contains(item.category)) expandedCategories - item.category else expandedCategories + item.category)
                                }
                            )
                        }
                        is DraaiboekItem.TaskItem -> {
                            val task = item.task
                            // Status, edit and delete controls appear only in all-tasks mode.
                            val canEdit = showAllTasks
                            val assignee = users.find { it.username == task.assignedTo }
                            // Uses the initials of the matching user's full name. If no user
                            // matches, it uses the first two characters of the assigned username,
                            // uppercased, so "pieter" gives "PI".
                            val initials = assignee?.fullName?.let { getInitials(it) } ?: task.assignedTo.take(2).uppercase()
                            
                            TaskItem(
                                task = task,
                                assigneeInitials = initials,
                                canEdit = canEdit,
                                onStatusChange = { newStatus -> onStatusChange(task.id, newStatus) },
                                onSubtaskToggle = { subIndex, subDone -> onSubtaskToggle(task.id, subIndex, subDone) },
                                onDelete = { onDeleteTask(task.id) },
                                onEdit = {
                                    setTaskToEdit(task)
                                    setShowTaskDialog(true)
                                }
                            )
                        }
                    }
                }
            }
        }
        
        // Placed at the top-left below the status bar, over the 60dp spacer in the header row.
        OrangeNavButton(
            Icons.Default.Dashboard,
            false,
            onBack,
            Modifier
                .statusBarsPadding()
                .padding(16.dp)
                .align(Alignment.TopStart)
        )
    }

    // The dialog is composed only while the flag is true. Its remembered form state is therefore
    // created fresh each time it opens, starting from the current taskToEdit.
    if (showTaskDialog) {
        // Only users with the BESTUUR role are offered as assignees.
        val bestuur = users.filter { it.role == UserRole.BESTUUR }
        AddTaskDialog(
            task = taskToEdit,
            categories = categories,
            assignableUsers = bestuur,
            onDismiss = { setShowTaskDialog(false) },
            onConfirm = { taskData, isNew ->
                if (isNew) {
                    // For a new task only these fields of the Task built in the dialog are passed
                    // on. All its other properties are dropped.
                    onAddTask(taskData.title, taskData.description, taskData.assignedTo, taskData.deadline, taskData.category, taskData.subtasks)
                } else {
                    // An edited task is passed whole, so its id and any fields the dialog does not
                    // touch come from the original task.
                    onUpdateTask(taskData)
                }
                setShowTaskDialog(false)
            }
        )
    }
}

@Composable
fun CategoryHeader(title: String, color: Color, count: Int, isExpanded: Boolean, onToggle: () -> Unit) {
    // Turns the arrow from 0 to 180 degrees, so it points up while the category is open.
    val rotation by animateFloatAsState(if (isExpanded) 180f else 0f)
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onToggle() },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.KeyboardArrowDown, null, modifier = Modifier.rotate(rotation), tint = color)
            Spacer(Modifier.width(8.dp))
            Text(title, color = color, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            // Shown even when the count is zero, which happens for empty categories in all-tasks
            // mode.
            Text("$count", color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
fun TaskItem(
    task: Task,
    assigneeInitials: String,
    canEdit: Boolean,
    onStatusChange: (TaskStatus) -> Unit,
    onSubtaskToggle: (Int, Boolean) -> Unit,
    onDelete: () -> Unit,
    onEdit: () -> Unit
) {
    // Kept per card: whether its details are open, and separately whether the status menu is open.
    val expanded = remember { mutableStateOf(false) }
    val statusMenuExpanded = remember { mutableStateOf(false) }

    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { expanded.value = !expanded.value },
        colors = CardDefaults.cardColors(containerColor = Color.Black.copy(alpha = 0.5f)),
        border = BorderStroke(1.dp, Color.Gray.copy(alpha = 0.3f))
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The dot's color comes from the status's colorHex, the same value used for the
                // status button text.
                Box(Modifier.size(12.dp).clip(CircleShape).background(Color(task.status.colorHex)))
                Spacer(Modifier.width(12.dp))
                // The weight lets a long title shrink and end in an ellipsis while the initials
                // stay visible.
                Text(task.title, color = Color.White, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(assigneeInitials, color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }

            AnimatedVisibility(visible = expanded.value) {
                Column(modifier = Modifier.padding(top = 8.dp)) {
                    // A blank description or deadline is not shown at all.
                    if (task.description.isNotBlank()) {
                        Text(task.description, color = Color.LightGray, fontSize = 14.sp)
                    }
                    if (task.deadline.isNotBlank()) {
                        Text("Deadline: ${task.deadline}", color = Color.Gray, fontSize = 12.sp)
                    }

                    // The index sent back is the subtask's position in task.subtasks. The caller
                    // must apply it to that same list order.
                    task.subtasks.forEachIndexed { index, subtask ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The checkbox reflects subtask.isCompleted from the task passed in. A
                            // toggle shows only after the caller delivers an updated task.
                            Checkbox(
                                checked = subtask.isCompleted,
                                onCheckedChange = { checked -> onSubtaskToggle(index, checked) }
                            )
                            Text(subtask.description, color = Color.White)
                        }
                    }

                    // canEdit is true only in all-tasks mode, as set by TasksScreen.
                    if (canEdit) {
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Box {
                                TextButton(onClick = { statusMenuExpanded.value = true }) {
                                    Text(task.status.name, color = Color(task.status.colorHex))
                                }
                                DropdownMenu(
                                    expanded = statusMenuExpanded.value,
                                    onDismissRequest = { statusMenuExpanded.value = false }
                                ) {
                                    // Lists every TaskStatus in declaration order, including the
                                    // current one. Choosing a status reports it and closes the
                                    // menu; the label changes only when an updated task comes
                                    // back.
                                    TaskStatus.entries.forEach { status ->
                                        DropdownMenuItem(
                                            text = { Text(status.name) },
                                            onClick = {
                                                onStatusChange(status)
                                                statusMenuExpanded.value = false
                                            }
                                        )
                                    }
                                }
                            }
                            Spacer(Modifier.weight(1f))
                            IconButton(onClick = onEdit) {
                                Icon(Icons.Default.Edit, null, tint = Color.White)
                            }
                            IconButton(onClick = onDelete) {
                                Icon(Icons.Default.Delete, null, tint = BloodRed)
                            }
                        }
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddTaskDialog(
    task: Task?,
    categories: List<String>,
    assignableUsers: List<User>,
    onDismiss: () -> Unit,
    onConfirm: (Task, Boolean) -> Unit
) {
    // These initial values are read only on first composition. Passing a different task while the
    // dialog stays open would not refill the fields.
    val title = remember { mutableStateOf(task?.title ?: "") }
    val description = remember { mutableStateOf(task?.description ?: "") }
    val assignedTo = remember { mutableStateOf(task?.assignedTo ?: "") }
    val deadline = remember { mutableStateOf(task?.deadline ?: "") }
    // Uses the task's category, or the first listed category, or "Algemeen" if the list is empty.
    val category = remember { mutableStateOf(task?.category ?: categories.firstOrNull() ?: "Algemeen") }
    val subtasks = remember { mutableStateOf(task?.subtasks ?: emptyList<SubTask>()) }
    val newSubtaskText = remember { mutableStateOf("") }
    
    val categoryExpanded = remember { mutableStateOf(false) }
    val assignedToExpanded = remember { mutableStateOf(false) }

    val showDatePicker = remember { mutableStateOf(false) }
    // The picker starts with no date selected, even when editing a task that already has a
    // deadline.
    val datePickerState = rememberDatePickerState()

    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.White,
        unfocusedTextColor = Color.White,
        focusedContainerColor = Color.White.copy(alpha = 0.25f),
        unfocusedContainerColor = Color.White.copy(alpha = 0.25f),
        cursorColor = Color.White,
        focusedBorderColor = BloodRed,
        unfocusedBorderColor = Color.Gray
    )

    // Shown above the form while open. Closing it returns to the form with the other fields
    // unchanged.
    if (showDatePicker.value) {
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                TextButton(onClick = {
                    datePickerState.selectedDateMillis?.let { millis ->
                        val instant = Instant.fromEpochMilliseconds(millis)
                        // The date picker reports the chosen day as milliseconds at midnight UTC.
                        // Converting in UTC gives back that day, while a zone west of UTC would
                        // give the day before.
                        val localDate = instant.toLocalDateTime(TimeZone.UTC).date
                        val day = localDate.dayOfMonth.toString().padStart(2, '0')
                        val month = localDate.monthNumber.toString().padStart(2, '0')
                        // Written as zero-padded day-month-year, so day 5 of month 3 gives
                        // "05-03-" plus the year. If no date is selected, OK only closes the
                        // picker and the deadline stays as it was.
                        deadline.value = "$day-$month-${localDate.year}"
                    }
                    showDatePicker.value = false
                }) { Text("OK") }
            }
        ) { DatePicker(state = datePickerState) }
    }

    // Dismissing, for example with back or a tap outside, calls onDismiss and saves nothing.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .border(2.dp, BloodRed, RoundedCornerShape(16.dp)),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Black)
        ) {
            // Scrolls because each added subtask makes the form taller.
            Column(
                modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = if (task == null) "NIEUWE TAAK" else "TAAK BEWERKEN",
                    color = BloodRed,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )

                OutlinedTextField(
                    value = title.value,
                    onValueChange = { title.value = it },
                    label = { Text("Titel") },
                    colors = fieldColors,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = description.value,
                    onValueChange = { description.value = it },
                    label = { Text("Beschrijving") },
                    colors = fieldColors,
                    modifier = Modifier.fillMaxWidth()
                )

                // The deadline is only set through the date picker
                Box(modifier = Modifier.fillMaxWidth()) {
                    OutlinedTextField(
                        value = deadline.value,
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("Deadline") },
                        colors = fieldColors,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // A clear overlay the size of the field catches taps on the read-only field
                    // and opens the date picker. matchParentSize sizes it to the field without
                    // changing the Box's size.
                    Box(Modifier.matchParentSize().clickable { showDatePicker.value = true })
                }

                Box {
                    TextButton(onClick = { categoryExpanded.value = true }) {
                        Text("Categorie: ${category.value}", color = Color.White)
                    }
                    DropdownMenu(
                        expanded = categoryExpanded.value,
                        onDismissRequest = { categoryExpanded.value = false }
                    ) {
                        categories.forEach { cat ->
                            DropdownMenuItem(
                                text = { Text(cat) },
                                onClick = {
                                    category.value = cat
                                    categoryExpanded.value = false
                                }
                            )
                        }
                    }
                }

                Box {
                    // Shows the full name when the stored username belongs to an assignable user.
                    // Otherwise it shows the raw value, which is empty for a new task.
                    val assigneeName = assignableUsers.find { it.username == assignedTo.value }?.fullName ?: assignedTo.value
                    TextButton(onClick = { assignedToExpanded.value = true }) {
                        Text("Toegewezen aan: $assigneeName", color = Color.White)
                    }
                    DropdownMenu(
                        expanded = assignedToExpanded.value,
                        onDismissRequest = { assignedToExpanded.value = false }
                    ) {
                        assignableUsers.forEach { user ->
                            DropdownMenuItem(
                                text = { Text(user.fullName) },
                                onClick = {
                                    assignedTo.value = user.username
                                    assignedToExpanded.value = false
                                }
                            )
                        }
                    }
                }

                // Removing a subtask assigns a new list built with filterIndexed. mutableStateOf
                // reacts only to a new value, so changing a list in place would not redraw.
                subtasks.value.forEachIndexed { index, subtask ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(subtask.description, color = Color.White, modifier = Modifier.weight(1f))
                        IconButton(onClick = {
                            subtasks.value = subtasks.value.filterIndexed { i, _ -> i != index }
                        }) {
                            Icon(Icons.Default.Close, null, tint = Color.Gray)
                        }
                    }
                }

                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = newSubtaskText.value,
                        onValueChange = { newSubtaskText.value = it },
                        label = { Text("Nieuwe subtaak") },
                        singleLine = true,
                        colors = fieldColors,
                        modifier = Modifier.weight(1f)
                    )
                    // Blank input is ignored. Otherwise the text is trimmed, added as a new
                    // SubTask at the end, and the field is cleared.
                    IconButton(onClick = {
                        if (newSubtaskText.value.isNotBlank()) {
                            subtasks.value = subtasks.value + SubTask(description = newSubtaskText.value.trim())
                            newSubtaskText.value = ""
                        }
                    }) {
                        Icon(Icons.Default.Add, null, tint = Color.White)
                    }
                }

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onDismiss) {
                        Text("Annuleren", color = Color.Gray)
                    }
                    // When editing, copy keeps the task's id, status and other untouched fields. A
                    // new Task relies on the constructor's defaults for them. No field is checked,
                    // so an empty title or assignee is passed on as it is. The second argument
                    // tells the caller whether the task is new.
                    Button(
                        onClick = {
                            val result = task?.copy(
                                title = title.value,
                                description = description.value,
                                assignedTo = assignedTo.value,
                                deadline = deadline.value,
                                category = category.value,
                                subtasks = subtasks.value
                            ) ?: Task(
                                title = title.value,
                                description = description.value,
                                assignedTo = assignedTo.value,
                                deadline = deadline.value,
                                category = category.value,
                                subtasks = subtasks.value
                            )
                            onConfirm(result, task == null)
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
                    ) {
                        Text("Opslaan", color = Color.White)
                    }
                }
            }
        }
    }
}

/**
 * Matches names exactly, with case, unlike the case-insensitive filter in TasksScreen. Headers
 * pass names from the categories list, so they match. Any other name gets white, the same as
 * "Algemeen".
 */
fun getCategoryColor(category: String): Color = when (category) {
    "Spoken" -> Color.Red
    "Vragen" -> Color.Yellow
    "Film" -> Color.Cyan
    "Route" -> Color.Green
    "Tocht" -> Color(0xFFEA00FF)
    "Catering" -> Color(0xFFFF9800)
    "Social Media" -> Color(0xFF03A9F4)
    "Algemeen" -> Color.White
    else -> Color.White
}
