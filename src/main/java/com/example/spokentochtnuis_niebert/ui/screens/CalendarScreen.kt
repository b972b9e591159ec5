/*
 * Shows the calendar screen, which lists task deadlines and three special dates (the tour day and
 * the opening and closing of registration) either in a month grid or as a dated list.
 * CalendarScreen turns the three date strings into SpecialEvent values and hides tasks from some
 * roles. It then hands both lists to MonthCalendarView or TaskListView, depending on the chosen
 * view mode. Every date, from task deadlines and from the special dates alike, goes through
 * parseDeadlineKMP, and entries whose text cannot be read are dropped. In the month grid, tapping
 * a DayCell stores that date in selectedDate, which keeps a dialog with the day's event and tasks
 * open until it is closed.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Login
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.toLocalDateTime

// Bijzondere dag in de kalender (tocht, opening en sluiting van de inschrijving)
data class SpecialEvent(val date: LocalDate, val title: String, val color: Color, val icon: ImageVector)

// Hulpfunctie om deadline-strings om te zetten naar kalender-datums
fun parseDeadlineKMP(deadline: String): LocalDate? {
    /**
     * Blank text and the literal placeholder "Nog niet ingesteld" mean no date, so callers get
     * null and leave that entry out of the calendar.
     */
    if (deadline.isBlank() || deadline == "Nog niet ingesteld") return null
    
    /**
     * Any exception from the first attempt, such as a malformed ISO string or an impossible date,
     * falls through to the day-month fallback below. Null is returned only if that fallback also
     * fails.
     */
    return try {
        // Probeer eerst ISO formaat (YYYY-MM-DD) of volledig datum-tijd formaat
        when {
            // A "T" marks a date-time such as "2026-03-12T18:00", and only its date part is kept.
            // Text that contains "T" but is not ISO, like "12-03-2026T18:00", throws here and is
            // recovered by the fallback, which reads its year as the first four characters,
            // "2026".
            deadline.contains("T") -> LocalDateTime.parse(deadline).date
            // A dash at index 4 means a four-digit year comes first, as in "2026-03-12", which is
            // parsed as ISO.
            deadline.contains("-") && deadline.indexOf("-") == 4 -> LocalDate.parse(deadline)
            else -> {
                // Probeer Nederlands formaat: "12-03" of "12-03-2026"
                val parts = deadline.split("-")
                // Text without any dash, such as "12/03", yields a single part and so returns null
                // without an exception.
                if (parts.size >= 2) {
                    val day = parts[0].toInt()
                    val month = parts[1].toInt()
                    // When there is a third part, its first four characters are the year, so
                    // "12-03-2026 20:00" gives 2026. A shorter part is used as the year exactly as
                    // written, so "26" becomes year 26.
                    val year = if (parts.size > 2) {
                        val yPart = parts[2].trim()
                        if (yPart.length >= 4) yPart.take(4).toInt() else yPart.toInt()
                    } else {
                        // Without a year, as in "12-03", the current year in the device's time
                        // zone is used, so the same text maps to a different date once the year
                        // changes.
                        val now = Clock.System.now()
                        val currentDT = now.toLocalDateTime(TimeZone.currentSystemDefault())
                        currentDT.year
                    }
                    // LocalDate rejects impossible values, for example day 31 in month 2, by
                    // throwing, which sends control to the catch block.
                    LocalDate(year, month, day)
                } else null
            }
        }
    } catch (e: Exception) {
        // Repeats the day-month-year reading for any input the first attempt threw on. For
        // example, "2026-13-01" is rejected as ISO, is then read here as day 2026 and month 13,
        // throws again and ends as null.
        try {
            val parts = deadline.split("-")
            if (parts.size >= 2) {
                val day = parts[0].toInt()
                val month = parts[1].toInt()
                val year = if (parts.size > 2) {
                    val yPart = parts[2].trim()
                    if (yPart.length >= 4) yPart.take(4).toInt() else yPart.toInt()
                } else {
                    val now = Clock.System.now()
                    val currentDT = now.toLocalDateTime(TimeZone.currentSystemDefault())
                    currentDT.year
                }
                LocalDate(year, month, day)
            } else null
        } catch (ex: Exception) {
            null
        }
    }
}

/**
 * Entry composable of the calendar. The remembered values below are recomputed only when their
 * keys change, so parsing is not repeated on every recomposition.
 */
@Composable
fun CalendarScreen(
    tasks: List<Task>,
    tourDate: String,
    regOpenDate: String,
    regCloseDate: String,
    onBack: () -> Unit,
    currentUserRole: UserRole = UserRole.SPOOK
) {
    // Holds the chosen view mode across recompositions. It starts in the month grid and resets
    // when the screen leaves composition.
    var viewMode by remember { mutableStateOf(CalendarViewMode.MONTH) }
    
    // Filter taken op rol: spoken, vrijwilligers en deelnemers zien geen taken in de kalender
    val filteredTasks = remember(tasks, currentUserRole) {
        // These three roles, including the default SPOOK, receive an empty task list. Neither view
        // then shows task cards or task dots for them, while the special dates still appear.
        if (currentUserRole == UserRole.SPOOK || 
            currentUserRole == UserRole.VRIJWILLIGER || 
            currentUserRole == UserRole.DEELNEMER) {
            emptyList()
        } else {
            tasks
        }
    }

    // Built in the order tour, opening, closing. Where two dates coincide, code that takes the
    // first match (the DayCell colour and the day dialog) shows the tour entry ahead of the
    // others.
    val specialEvents = remember(tourDate, regOpenDate, regCloseDate) {
        val events = mutableListOf<SpecialEvent>()
        parseDeadlineKMP(tourDate)?.let { 
            events.add(SpecialEvent(it, "SPOKENTOCHT 2026", BloodRed, Icons.Default.Star)) 
        }
        parseDeadlineKMP(regOpenDate)?.let { 
            events.add(SpecialEvent(it, "Opening Inschrijving", Color(0xFF008080), Icons.Default.Login)) 
        }
        parseDeadlineKMP(regCloseDate)?.let { 
            events.add(SpecialEvent(it, "Einde Inschrijving", Color(0xFF8B0000), Icons.Default.Logout)) 
        }
        events
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF4A0404))))
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(top = 16.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Reserves space at the start of the header so the title is not drawn under the
                // back button, which the Box places over the top-left corner.
                Spacer(modifier = Modifier.width(60.dp))
                
                Text(
                    text = "KALENDER",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                
                Row(
                    modifier = Modifier.padding(end = 16.dp)
                ) {
                    // Each button only switches viewMode; the button for the active mode is drawn
                    // highlighted.
                    ViewModeButton(
                        icon = Icons.Default.CalendarMonth,
                        isSelected = viewMode == CalendarViewMode.MONTH,
                        onClick = { viewMode = CalendarViewMode.MONTH }
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    ViewModeButton(
                        icon = Icons.AutoMirrored.Filled.List,
                        isSelected = viewMode == CalendarViewMode.LIST,
                        onClick = { viewMode = CalendarViewMode.LIST }
                    )
                }
            }

            // Both views receive the same filtered tasks and events, so switching mode changes
            // only the presentation.
            if (viewMode == CalendarViewMode.LIST) {
                TaskListView(filteredTasks, specialEvents)
            } else {
                MonthCalendarView(tasks = filteredTasks, specialEvents = specialEvents)
            }
        }

        // Terugknop
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onBack,
            modifier = Modifier
                .statusBarsPadding()
                .padding(16.dp)
                .align(Alignment.TopStart)
        )
    }
}

/**
 * Square icon toggle for the header. It is red with a white outline when selected and dark grey
 * with a transparent outline otherwise, and it has no content description.
 */
@Composable
fun ViewModeButton(icon: ImageVector, isSelected: Boolean, onClick: () -> Unit) {
    val backgroundColor = if (isSelected) BloodRed else Color.DarkGray
    val border = if (isSelected) Color.White else Color.Transparent
    
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .border(1.dp, border, RoundedCornerShape(8.dp))
            .size(40.dp)
    ) {
        Icon(imageVector = icon, contentDescription = null, tint = Color.White)
    }
}

@Composable
fun TaskListView(tasks: List<Task>, specialEvents: List<SpecialEvent>) {
    // Tasks whose deadline cannot be parsed produce no date. Because they can never equal a date
    // in the filter below, they are left out of the list.
    val taskDates = tasks.mapNotNull { parseDeadlineKMP(it.deadline) }
    // distinct keeps one header per day when a task and a special event, or several tasks, share a
    // date. For example, two tasks due 12 March plus the tour on 12 March give a single header,
    // followed by the tour card and both task cards, all in ascending date order.
    val allDates = (taskDates + specialEvents.map { it.date }).distinct().sorted()

    if (allDates.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Geen activiteiten gevonden.", color = Color.Gray, fontSize = 16.sp)
        }
    } else {
        LazyColumn(
            modifier = Modifier.padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 150.dp)
        ) {
            // Each task deadline is parsed again for every date, so the work grows with the number
            // of dates times the number of tasks.
            allDates.forEach { date ->
                item { DateHeader(date) }
                // Special event cards always come before the task cards of the same day.
                items(specialEvents.filter { it.date == date }) { SpecialEventCard(it) }
                items(tasks.filter { parseDeadlineKMP(it.deadline) == date }) { task -> TaskCard(task) }
            }
        }
    }
}

/**
 * Month grid with previous and next navigation and a dialog for the tapped day. currentMonth
 * always holds the first day of the shown month.
 */
@Composable
fun MonthCalendarView(tasks: List<Task>, specialEvents: List<SpecialEvent>) {
    // Starts on the current month in the device's time zone. The value lives only as long as this
    // composable stays in composition.
    var currentMonth by remember {
        val now = Clock.System.now()
        val currentDate = now.toLocalDateTime(TimeZone.currentSystemDefault()).date
        mutableStateOf(LocalDate(currentDate.year, currentDate.month, 1))
    }
    var selectedDate by remember { mutableStateOf<LocalDate?>(null) }

    // isoDayNumber runs from 1 for Monday to 7 for Sunday, matching the Monday-first column header
    // below.
    val firstDayOfWeek = currentMonth.dayOfWeek.isoDayNumber // 1 = Monday, 7 = Sunday
    // The day count is derived from the month number alone; February gets 29 days exactly when the
    // year is divisible by 4.
    val daysInMonth = when (currentMonth.monthNumber) {
        1, 3, 5, 7, 8, 10, 12 -> 31
        4, 6, 9, 11 -> 30
        2 -> if (currentMonth.year % 4 == 0) 29 else 28
        else -> 30
    }
    // Number of blank cells before day 1. A month starting on a Wednesday (iso 3) gets 2 blanks,
    // under Ma and Di, and one starting on a Monday gets none.
    val startOffset = firstDayOfWeek - 1

    // The previous and next buttons below wrap the year: previous from January gives December of
    // the year before, and next from December gives January of the following year.
    Column(modifier = Modifier.padding(16.dp)) {
        // Month Navigation
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Vorige maand
            IconButton(onClick = {
                val newMonth = if (currentMonth.monthNumber == 1) 12 else currentMonth.monthNumber - 1
                val newYear = if (currentMonth.monthNumber == 1) currentMonth.year - 1 else currentMonth.year
                currentMonth = LocalDate(newYear, newMonth, 1)
            }) { Icon(Icons.Default.ChevronLeft, null, tint = Color.White) }

            // Shows the month's enum name, which is the uppercase English name such as MARCH,
            // followed by the year.
            Text(
                text = "${currentMonth.month.name} ${currentMonth.year}",
                color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold
            )

            // Volgende maand
            IconButton(onClick = {
                val newMonth = if (currentMonth.monthNumber == 12) 1 else currentMonth.monthNumber + 1
                val newYear = if (currentMonth.monthNumber == 12) currentMonth.year + 1 else currentMonth.year
                currentMonth = LocalDate(newYear, newMonth, 1)
            }) { Icon(Icons.Default.ChevronRight, null, tint = Color.White) }
        }

        // Days Header
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            listOf("Ma", "Di", "Wo", "Do", "Vr", "Za", "Zo").forEach {
                Text(it, modifier = Modifier.weight(1f), color = Color.Gray, textAlign = TextAlign.Center, fontWeight = FontWeight.Bold)
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Calendar Grid
        LazyVerticalGrid(columns = GridCells.Fixed(7)) {
            // Empty boxes for the first week offset
            items(startOffset) { Box(modifier = Modifier.aspectRatio(1f)) }
            
            // dayNum counts from 0, so adding 1 gives day numbers 1 to daysInMonth.
            items(daysInMonth) { dayNum ->
                val day = dayNum + 1
                // A tap stores the tapped date in selectedDate, which opens the dialog below.
                DayCell(day, tasks, specialEvents, currentMonth) { date ->
                    selectedDate = date
                }
            }
        }
    }

    // The dialog exists only while selectedDate is non-null. Dismissing it or pressing the close
    // button sets it back to null.
    selectedDate?.let { date ->
        val dayTasks = tasks.filter { parseDeadlineKMP(it.deadline) == date }
        // find returns only the first event on that date, so if two special dates coincide the
        // dialog shows just one of them.
        val dayEvent = specialEvents.find { it.date == date }

        AlertDialog(
            onDismissRequest = { selectedDate = null },
            confirmButton = { TextButton(onClick = { selectedDate = null }) { Text("Sluiten", color = BloodRed) } },
            title = { Text("${date.dayOfMonth} ${date.month.name}", color = Color.White) },
            text = {
                LazyColumn {
                    // A day with neither an event nor tasks opens a dialog with an empty list.
                    if (dayEvent != null) item { SpecialEventCard(dayEvent) }
                    items(dayTasks) { task -> TaskCard(task) }
                }
            },
            containerColor = Color(0xFF1A1A1A)
        )
    }
}

@Composable
fun TaskCard(task: Task) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.5f))
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(task.title, color = Color.White, fontWeight = FontWeight.Bold)
            Text(task.category, color = Color.LightGray, fontSize = 12.sp)
            // The status label is shown in the same orange as the task dot in DayCell.
            Text("Status: ${task.status.label}", color = Color(0xFFFFA500), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
fun DateHeader(date: LocalDate) {
    // Date heading in the list view, for example "12 MARCH 2026", using the uppercase month enum
    // name.
    Text(
        text = "${date.dayOfMonth} ${date.month.name} ${date.year}",
        color = BloodRed,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)
    )
}

@Composable
fun SpecialEventCard(event: SpecialEvent) {
    // The card takes the event's own colour at 80% opacity, so each special date keeps the colour
    // it has in the month grid.
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        colors = CardDefaults.cardColors(containerColor = event.color.copy(alpha = 0.8f))
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(event.icon, contentDescription = null, tint = Color.White)
            Spacer(modifier = Modifier.width(12.dp))
            Text(event.title, color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}

// Eén dag in de maandweergave: het dagnummer, gekleurd bij een bijzondere dag, met een stip als er taken zijn.
@Composable
fun DayCell(day: Int, tasks: List<Task>, events: List<SpecialEvent>, month: LocalDate, onClick: (LocalDate) -> Unit) {
    // Builds the cell's date from the shown month and the day number. day must be a valid day of
    // that month, since LocalDate throws otherwise.
    val date = LocalDate(month.year, month.month, day)
    // The first matching event decides the cell colour. Cells without an event keep a translucent
    // dark grey.
    val event = events.find { it.date == date }
    // Every task deadline is parsed for each cell, and any task due on this date adds the orange
    // dot at the bottom of the cell.
    val hasTasks = tasks.any { parseDeadlineKMP(it.deadline) == date }

    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .padding(2.dp)
            .background(event?.color ?: Color.DarkGray.copy(alpha = 0.3f), RoundedCornerShape(4.dp))
            .clickable { onClick(date) },
        contentAlignment = Alignment.Center
    ) {
        Text(day.toString(), color = Color.White, fontSize = 14.sp)
        if (hasTasks) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 4.dp)
                    .size(6.dp)
                    .background(Color(0xFFFFA500), CircleShape)
            )
        }
    }
}
