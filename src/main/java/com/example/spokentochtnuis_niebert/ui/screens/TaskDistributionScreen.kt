/*
 * Groups every task by its assignedTo username and turns each group into a pie slice that holds a
 * display name, a task count and a colour from the repeating palette. The Canvas draws those
 * slices as wedges proportional to their counts. A card under the chart shows each assignee's
 * total and a count for every status that occurs. tasksPerAssignee and slices are built in the
 * same order, and the cards rely on that to look up each slice's tasks by index. The back button
 * is drawn over the content at the top left.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.TaskStatus
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

// Kleuren voor de taartpunten, op volgorde herhaald
private val sliceColors = listOf(
    Color(0xFF880808), Color(0xFFFF9800), Color(0xFF00BCD4), Color(0xFF4CAF50),
    Color(0xFF9C27B0), Color(0xFFFFEB3B), Color(0xFF3F51B5), Color(0xFF795548)
)

/**
 * De taakverdeling: een taartdiagram van het aantal taken per uitvoerder, en per uitvoerder het
 * aantal taken per status. Taken zonder uitvoerder vallen onder "Niemand".
 */
@Composable
fun TaskDistributionScreen(
    allTasks: List<Task>,
    allUsers: List<User>,
    onNavigateBack: () -> Unit
) {
    // assignedTo bevat de username; de naam komt uit de gebruikerslijst als die er is.
    val tasksPerAssignee = allTasks.groupBy { it.assignedTo }.values.toList()
    // groupBy keeps the order in which each username first appears and never makes an empty group,
    // so tasks.first() cannot fail, and slice i always describes tasksPerAssignee[i].
    val slices = tasksPerAssignee.mapIndexed { index, tasks ->
        val username = tasks.first().assignedTo
        // A blank username becomes "Niemand". Otherwise the name is the fullName of the first user
        // with that username, and falls back to the raw username when no user has it.
        val name = if (username.isBlank()) "Niemand" else allUsers.find { it.username == username }?.fullName ?: username
        // The palette has 8 colours, so the colour index wraps around. The tenth assignee (index
        // 9) gets 9 % 8 = 1, which is the same colour as the second assignee.
        PieChartData(name, tasks.size, sliceColors[index % sliceColors.size])
    }
    // The sum is the number of tasks in allTasks, because every task falls into exactly one group.
    // It is zero only when allTasks is empty.
    val total = slices.sumOf { it.value }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Two equal 60 dp spacers keep the weighted title centred on the screen and leave
                // room at the left for the overlaid back button.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    "TAAK VERDELING",
                    modifier = Modifier.weight(1f),
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.width(60.dp))
            }

            // The bottom content padding adds 100 dp of scrollable space after the last card.
            LazyColumn(
                modifier = Modifier.padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                item {
                    // A zero total also means slices is empty, so no card is drawn and the sweep
                    // division below is never reached with a zero divisor.
                    if (total == 0) {
                        Text("Nog geen taken.", modifier = Modifier.fillMaxWidth(), color = Color.Gray, textAlign = TextAlign.Center)
                    } else {
                        Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                            Canvas(modifier = Modifier.size(200.dp)) {
                                // drawArc measures angles clockwise from the 3 o'clock position,
                                // so starting at -90 puts the first wedge at 12 o'clock.
                                var startAngle = -90f
                                slices.forEach { slice ->
                                    val sweep = 360f * slice.value / total
                                    // Each wedge starts where the previous one ended. For example,
                                    // with 3 of 12 tasks a slice sweeps 360 * 3 / 12 = 90 degrees,
                                    // and useCenter closes it into a pie wedge.
                                    drawArc(color = slice.color, startAngle = startAngle, sweepAngle = sweep, useCenter = true)
                                    startAngle += sweep
                                }
                            }
                        }
                    }
                }
                // The index is used to fetch the matching task group, because a PieChartData slice
                // only carries the label, the count and the colour.
                itemsIndexed(slices) { index, slice ->
                    val tasks = tasksPerAssignee[index]
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f))
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(modifier = Modifier.size(14.dp).background(slice.color, CircleShape))
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(slice.label, modifier = Modifier.weight(1f), color = Color.White, fontWeight = FontWeight.Bold)
                                Text("${slice.value} taken", color = Color.White)
                            }
                            Spacer(modifier = Modifier.height(4.dp))
                            // Statuses are shown in the enum's declaration order. A status with no
                            // tasks for this assignee gets no line.
                            TaskStatus.entries.forEach { status ->
                                val count = tasks.count { it.status == status }
                                if (count > 0) {
                                    Text("${status.label}: $count", color = Color(status.colorHex), fontSize = 13.sp)
                                }
                            }
                        }
                    }
                }
            }
        }

        // The button is placed after the Column inside the Box, so it is drawn on top. It uses the
        // same status-bar padding as the header row so that it lines up with the title.
        OrangeNavButton(
            icon = Icons.Default.Dashboard,
            onClick = onNavigateBack,
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart)
        )
    }
}
