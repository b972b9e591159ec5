/*
 * Draws a role-dependent dashboard screen in Compose. It shows a background image under a dark
 * gradient, a row of counters (two arc gauges around a numeric volunteer count), an optional
 * task-progress card and a three-column grid of navigation tiles. AdminDashboardScreen works out
 * the task fractions from the task list and builds the tile list from the user's role, then
 * reports taps back as the tile's label through onBlockClicked. The screen keeps no state of its
 * own apart from the remembered tile list. The registration switch only reports the requested new
 * value, so the caller must pass the updated flag back in before the switch moves.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Euro
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.PieChart
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.spokentochtnuis_niebert.data.Task
import com.example.spokentochtnuis_niebert.data.TaskStatus
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.theme.AlarmClockFontFamily
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.DisplayFontFamily
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily
import org.jetbrains.compose.resources.painterResource
import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.dashboard2
import quaronex.shared.generated.resources.skull_46_512

/**
 * Stateless screen: every count is shown exactly as passed in. Taps come back as the tile's label
 * text, so the caller routes navigation by those strings, and changing a label here changes what
 * the caller receives.
 */
@Composable
fun AdminDashboardScreen(
    currentUsername: String,
    currentUserRole: UserRole,
    tasks: List<Task>,
    participantCount: Int,
    volunteerCount: Int,
    groupCount: Int,
    isRegistrationEnabled: Boolean,
    approverUsername: String? = null,
    onToggleRegistration: (Boolean) -> Unit,
    onBlockClicked: (String) -> Unit
) {
    // These two flags gate the registration switch and the progress card; users with any other
    // role see neither.
    val isMainAdmin = currentUserRole == UserRole.MAIN_ADMIN
    val isBestuur = currentUserRole == UserRole.BESTUUR

    // Completed and in-progress tasks are counted by status, and tasks with any other status count
    // only toward the total.
    val totalTasks = tasks.size
    val completedTasks = tasks.count { it.status == TaskStatus.DONE }
    val inProgressTasks = tasks.count { it.status == TaskStatus.IN_PROGRESS }
    // The percentages are fractions from 0 to 1, not 0 to 100; for example 10 tasks with 3 DONE
    // and 2 IN_PROGRESS give 0.3 and 0.2. An empty list gives 0f for both instead of dividing by
    // zero.
    val percentageCompleted = if (totalTasks > 0) completedTasks.toFloat() / totalTasks else 0f
    val percentageInProgress = if (totalTasks > 0) inProgressTasks.toFloat() / totalTasks else 0f

    // Rebuilt only when the username, role or approver changes, and task or count updates do not
    // rebuild it. HOME is added first, and insertion order is the order of tiles in the grid.
    val dashboardItems = remember(currentUsername, currentUserRole, approverUsername) {
        val list = mutableListOf<DashboardItemData>()
        list.add(DashboardItemData("HOME", Icons.Default.Home))

        when (currentUserRole) {
            UserRole.MAIN_ADMIN -> {
                list.addAll(listOf(
                    DashboardItemData("BEHEER", Icons.Default.Settings),
                    DashboardItemData("KALENDER", Icons.Default.CalendarToday),
                    DashboardItemData("DRAAIBOEK", Icons.AutoMirrored.Filled.List),
                    DashboardItemData("ROUTE 2026", Icons.Default.Map),
                    DashboardItemData("VRAGEN", Icons.Default.Quiz),
                    DashboardItemData("SPOKEN", iconRes = Res.drawable.skull_46_512),
                    DashboardItemData("TAAK VERDELING", Icons.Default.PieChart),
                    DashboardItemData("VRIJWILLIGERS", Icons.Default.Groups),
                    DashboardItemData("DEELNEMERS", Icons.Default.Groups),
                    DashboardItemData("TELEFOONBOEK", Icons.Default.Call),
                    DashboardItemData("BUDGET", Icons.Default.Euro),
                    DashboardItemData("DECLARATIES", Icons.Default.Description),
                    DashboardItemData("LIVE GPS", Icons.Default.LocationOn),
                    DashboardItemData("INSTELLINGEN", Icons.Default.Build),
                    DashboardItemData("SCORES", Icons.Default.EmojiEvents),
                    DashboardItemData("SCHMINK", Icons.Default.Face),
                    DashboardItemData("NIEUWS", Icons.Default.Edit),
                    DashboardItemData("PRIKBORD", Icons.Default.Campaign),
                    DashboardItemData("MIJN TAKEN", Icons.Default.Check),
                    DashboardItemData("AANMELDINGEN", Icons.Default.Inbox)
                ))
            }
            // BESTUUR gets a shorter list than MAIN_ADMIN, without BEHEER, TAAK VERDELING,
            // TELEFOONBOEK, INSTELLINGEN, SCHMINK or NIEUWS.
            UserRole.BESTUUR -> {
                list.addAll(listOf(
                    DashboardItemData("KALENDER", Icons.Default.CalendarToday),
                    DashboardItemData("ROUTE 2026", Icons.Default.Map),
                    DashboardItemData("VRAGEN", Icons.Default.Quiz),
                    DashboardItemData("VRIJWILLIGERS", Icons.Default.Groups),
                    DashboardItemData("DEELNEMERS", Icons.Default.Groups),
                    DashboardItemData("MIJN TAKEN", Icons.Default.Check),
                    DashboardItemData("DRAAIBOEK", Icons.AutoMirrored.Filled.List),
                    DashboardItemData("SPOKEN", iconRes = Res.drawable.skull_46_512),
                    DashboardItemData("BUDGET", Icons.Default.Euro),
                    DashboardItemData("DECLARATIES", Icons.Default.Description),
                    DashboardItemData("LIVE GPS", Icons.Default.LocationOn),
                    DashboardItemData("SCORES", Icons.Default.EmojiEvents),
                    DashboardItemData("PRIKBORD", Icons.Default.Campaign)
                ))
                // The case-insensitive match means "Jan" and "jan" count as the same user; when
                // approverUsername is null the comparison is false, so no board member gets
                // AANMELDINGEN.
                if (currentUsername.equals(approverUsername, ignoreCase = true)) {
                    list.add(DashboardItemData("AANMELDINGEN", Icons.Default.Inbox))
                }
            }
            // Both roles share one list, and MIJN GROEP uses the skull drawable instead of a
            // vector icon.
            UserRole.VRIJWILLIGER, UserRole.SPOOK -> {
                list.addAll(listOf(
                    DashboardItemData("KALENDER", Icons.Default.CalendarToday),
                    DashboardItemData("SCHMINK", Icons.Default.Face),
                    DashboardItemData("MIJN GROEP", iconRes = Res.drawable.skull_46_512),
                    DashboardItemData("PRIKBORD", Icons.Default.Campaign),
                    DashboardItemData("ROUTE 2026", Icons.Default.Map),
                    DashboardItemData("TELEFOONBOEK", Icons.Default.Call),
                    DashboardItemData("BUDGET", Icons.Default.Euro),
                    DashboardItemData("DECLARATIES", Icons.Default.Description)
                ))
            }
            else -> {
                // Any role not matched above sees only HOME and PRIKBORD.
                list.add(DashboardItemData("PRIKBORD", Icons.Default.Campaign))
            }
        }

        // Removes repeated labels and keeps the first occurrence, so the result stays in insertion
        // order. VRIJWILLIGERS and DEELNEMERS share an icon but have different labels, so both
        // stay.
        list.distinctBy { it.label }
    }

    // Box stacks its children in order: the image is drawn first, the gradient over it, then the
    // content column on top.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(Res.drawable.dashboard2),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // The overlay goes from 60% opaque black at the top to 80% opaque dark red at the bottom,
        // so the image is darkened more toward the bottom.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    colors = listOf(Color.Black.copy(alpha = 0.6f), Color(0xFF2A0202).copy(alpha = 0.8f))
                )
            )
        )

        // statusBarsPadding pushes the content below the system status bar while the background
        // still fills the whole screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(24.dp))

            // Each of the three children has weight 1f and so gets a third of the width. Bottom
            // alignment keeps the three labels level even when the switch makes the middle column
            // taller.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Bottom
            ) {
                // Groepen counter
                SpeedometerCounter("GROEPEN", groupCount, max = 60, modifier = Modifier.weight(1f))

                // Registration toggle (main admin and bestuur) above the volunteer counter
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Both roles see the switch, but only the main admin may change it; for
                    // BESTUUR it is shown with clicks disabled.
                    if (isMainAdmin || isBestuur) {
                        RegistrationIOSwitch(isRegistrationEnabled, isMainAdmin, onToggleRegistration)
                        Spacer(Modifier.height(16.dp))
                    }
                    // The volunteer count is shown as a plain number, with no gauge or maximum.
                    DashboardCounter("VRIJWILLIGERS", volunteerCount.toString())
                }

                // Deelnemers counter
                SpeedometerCounter("DEELNEMERS", participantCount, max = 480, modifier = Modifier.weight(1f))
            }

            Spacer(Modifier.height(16.dp))

            // The progress card appears only for the main admin and BESTUUR, and the trailing
            // spacer goes with it.
            if (isMainAdmin || isBestuur) {
                // For example, 0.3 done plus 0.2 in progress gives 0.5, shown as "50%". toInt
                // truncates, so 1 done out of 3 shows 33%.
                val donePlusDoingPct = percentageCompleted + percentageInProgress

                Card(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = Color.Black.copy(alpha = 0.7f)
                    ),
                    border = BorderStroke(2.dp, BloodRed)
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = "VOORTGANG ORGANISATIE",
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = ScaryFontFamily
                            )
                            // The green percentage is done and in-progress tasks combined, not
                            // completed tasks alone.
                            Text(
                                text = "${(donePlusDoingPct * 100).toInt()}%",
                                color = Color(0xFF4CAF50),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        Spacer(Modifier.height(8.dp))

                        // The dark grey background is the empty track that shows wherever the
                        // coloured segments do not cover it.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(12.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(Color.DarkGray)
                        ) {
                            // Inside a Row, weighted children split the width in proportion to
                            // their weights. With 0.3, 0.2 and a remainder of 0.5 the segments
                            // take 30%, 20% and 50%.
                            Row(
                                modifier = Modifier.fillMaxSize(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // A segment is added only when its fraction is above zero, because
                                // Compose rejects a weight of zero. With no tasks only the
                                // transparent remainder is left, so the bar stays fully grey.
                                if (percentageCompleted > 0f) {
                                    Box(modifier = Modifier.weight(percentageCompleted).fillMaxSize().background(Color(0xFF4CAF50)))
                                }
                                if (percentageInProgress > 0f) {
                                    Box(modifier = Modifier.weight(percentageInProgress).fillMaxSize().background(Color(0xFFFF9800)))
                                }
                                // Weight must stay positive, so the remaining part never drops below 0.001
                                val remainingPct = (1f - percentageCompleted - percentageInProgress).coerceAtLeast(0.001f)
                                // When every task is done or in progress, the remainder is clamped
                                // to 0.001 and takes a sliver of the width, so the coloured part
                                // fills nearly, not exactly, the whole bar.
                                Box(modifier = Modifier.weight(remainingPct).fillMaxSize().background(Color.Transparent))
                            }
                        }

                        Spacer(modifier = Modifier.height(4.dp))

                        // The raw counts are shown under the bar, so truncation of the percentage
                        // above does not hide the exact numbers.
                        Text(
                            text = "$completedTasks klaar, $inProgressTasks mee bezig (Totaal: $totalTasks)",
                            color = Color.LightGray,
                            fontSize = 12.sp
                        )
                    }
                }

                Spacer(Modifier.height(16.dp))
            }

            // weight(1f) gives the grid the height left in the column, and the grid scrolls on its
            // own within that space. The 100dp bottom padding lets the last row scroll that far
            // above the bottom edge.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = 16.dp, vertical = 0.dp),
                contentPadding = PaddingValues(bottom = 100.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Items have no explicit key, so they are identified by position; each tile
                // reports its label through onBlockClicked.
                items(dashboardItems) { item ->
                    DashboardBlock(item) { onBlockClicked(item.label) }
                }
            }
        }
    }
}

/**
 * The switch holds no state: the track colour and knob position come only from enabled. A tap
 * sends the opposite value, and the tap is ignored when canChange is false.
 */
@Composable
fun RegistrationIOSwitch(enabled: Boolean, canChange: Boolean, onToggle: (Boolean) -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("INSCHRIJVING", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        // The 44x20dp track has fully rounded ends, because its 10dp corner radius is half its
        // height. It is green when registration is enabled and red when it is not.
        Box(
            modifier = Modifier.width(44.dp).height(20.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(if (enabled) Color(0xFF2E7D32) else Color(0xFFC62828))
                .clickable(enabled = canChange) { onToggle(!enabled) },
            contentAlignment = Alignment.Center
        ) {
            // The 2dp padding leaves a 16dp-high inner area, which the 16dp knob fills exactly.
            // The knob aligns to the end when enabled and to the start when disabled.
            Box(modifier = Modifier.fillMaxSize().padding(2.dp)) {
                Box(
                    modifier = Modifier.size(16.dp).align(if (enabled) Alignment.CenterEnd else Alignment.CenterStart)
                        .clip(CircleShape).background(Color.White)
                )
            }
        }
    }
}

/**
 * Draws an arc gauge filled in proportion to count against max, with the number in the middle and
 * the title underneath.
 */
@Composable
fun SpeedometerCounter(title: String, count: Int, max: Int, modifier: Modifier = Modifier) {
    // The fill fraction is clamped, so for example 30 of 60 gives 0.5, while 70 of 60 stays at 1
    // and a negative count stays at 0.
    val progress = (count.toFloat() / max).coerceIn(0f, 1f)
    // When count changes, the arc animates over 1000ms to the new fraction. On first composition
    // the animation starts at the target value, so the arc appears already filled.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(1000),
        label = "Progress"
    )

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(100.dp),
            contentAlignment = Alignment.Center
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                val strokeWidth = 6.dp.toPx()
                // Compose measures arc angles clockwise from the 3 o'clock position. Starting at
                // 135° (lower left) and sweeping 270° ends at 45° (lower right), which leaves a
                // gap at the bottom, so 0.5 fills up to the top centre.
                val startAngle = 135f
                val sweepAngle = 270f

                drawArc(
                    color = Color.DarkGray,
                    startAngle = startAngle,
                    sweepAngle = sweepAngle,
                    useCenter = false,
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                )

                // The green arc has the same start angle as the grey track and is drawn after it,
                // so it covers the track from the left end; its sweep is the full 270° times the
                // animated fraction.
                drawArc(
                    color = Color(0xFF4CAF50),
                    startAngle = startAngle,
                    sweepAngle = sweepAngle * animatedProgress,
                    useCenter = false,
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                )
            }

            // Alarm clock font for the number
            Text(
                text = count.toString(),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AlarmClockFontFamily
            )
        }
        Spacer(Modifier.height(4.dp))
        // The title sits outside the 100dp gauge box, so long titles do not overlap the arc.
        Text(
            text = title,
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Shows a pre-formatted count string as a large number in BloodRed with the title beneath it; no
 * number formatting happens here.
 */
@Composable
fun DashboardCounter(title: String, count: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = count,
            color = BloodRed,
            fontSize = 48.sp,
            fontWeight = FontWeight.Black,
            fontFamily = DisplayFontFamily
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = title,
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * One tile of the grid: the icon (or the drawable when the item has one) above its label.
 */
@Composable
fun DashboardBlock(item: DashboardItemData, onClick: () -> Unit) {
    // The whole 100dp-high card takes the click and calls onClick; the width comes from the grid
    // cell.
    Card(
        modifier = Modifier.fillMaxWidth().height(100.dp).clickable { onClick() },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Black.copy(alpha = 0.7f)),
        border = BorderStroke(1.dp, BloodRed)
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A drawable resource takes priority over a vector icon. If the item has neither, only
            // the spacer and the label are drawn.
            if (item.iconRes != null) {
                Image(painter = painterResource(item.iconRes), contentDescription = item.label, modifier = Modifier.size(36.dp))
            } else if (item.icon != null) {
                // Vector icons are tinted white, while drawable images keep their own colours.
                Icon(item.icon, contentDescription = item.label, tint = Color.White, modifier = Modifier.size(36.dp))
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = item.label,
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}
