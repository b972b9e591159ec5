/*
 * Draws the home screen: a full-size background image under a dark gradient, a countdown to the
 * tour date, and, for admin roles only, a set of controls that can be moved on screen and keep
 * their place. Each control is a HufterproofDraggable, which turns a touch into either a click or
 * a drag and reports the final position to UserPreferences. Clicks on the two admin switches do
 * not call the toggle callbacks directly. They store a question and a deferred action in
 * pendingAdminAction, and the action runs only when the AlertDialog is confirmed.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.DagentellerFontFamily
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toLocalDateTime
import org.jetbrains.compose.resources.painterResource
import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.home
import kotlin.math.roundToInt

internal const val GRID_SIZE = 100f

/**
 * Builds the screen and owns the confirmation state for admin toggles; only loggedInUser,
 * tourDateString, the counts, the two switch states, the toggle and navigation callbacks and
 * userPreferences are read here.
 */
@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    loggedInUser: User? = null,
    tourDateString: String = "31-10-2026",
    isGpsActive: Boolean = false,
    myGroupStatus: ParticipantGroup? = null,
    onDismissNotification: () -> Unit = {},
    checkedInCount: Int = 0,
    volunteerCount: Int = 0,
    isTourFinished: Boolean = false,
    isRegEnabled: Boolean = true,
    isBoardGpsEnabled: Boolean = false,
    onToggleRegistration: (Boolean) -> Unit = {},
    onToggleBoardGps: (Boolean) -> Unit = {},
    onToggleFinished: (Boolean) -> Unit = {},
    onNavigate: (String) -> Unit = {},
    userPreferences: UserPreferences? = null
) {
    val role = loggedInUser?.role
    // A null user gives a null role, so logged-out users and every other role get no admin area at
    // all.
    val isAdmin = role == UserRole.MAIN_ADMIN || role == UserRole.BESTUUR

    // Holds the dialog question and the callback to run on "JA"; null means no dialog is shown.
    var pendingAdminAction by remember { mutableStateOf<Pair<String, () -> Unit>?>(null) }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(Res.drawable.home),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // The gradient is darker at the top (alpha 0.7) than at the bottom (0.4) and clear in the
        // middle, over the cropped image.
        Box(modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color.Black.copy(alpha = 0.7f), Color.Transparent, Color.Black.copy(alpha = 0.4f))
                )
            ))

        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(10.dp))
            CountdownTimer(tourDateString)
        }

        if (isAdmin) {
            // The controls emitted here become direct children of the outer Box with TopStart
            // alignment, so each pixel offset is measured from the screen's top-left corner, not
            // from the Column above.
            AdminDraggableArea(
                role = role,
                isRegEnabled = isRegEnabled,
                isBoardGpsEnabled = isBoardGpsEnabled,
                checkedInCount = checkedInCount,
                volunteerCount = volunteerCount,
                onToggleReg = { newVal ->
                    pendingAdminAction = (if(newVal) "Inschrijving OPEN zetten?" else "Inschrijving SLUITEN?") to { onToggleRegistration(newVal) }
                },
                onToggleBoardGps = { newVal ->
                    pendingAdminAction = (if(newVal) "Bestuur GPS ACTIVEREN?" else "Bestuur GPS STOPPEN?") to { onToggleBoardGps(newVal) }
                },
                onNavigate = onNavigate,
                userPreferences = userPreferences
            )
        }
    }

    // The dialog sits outside the Box but in the same composable, so it appears whenever
    // pendingAdminAction is set, whichever control set it.
    pendingAdminAction?.let { (msg, action) ->
        AlertDialog(
            onDismissRequest = { pendingAdminAction = null },
            confirmButton = {
                Button(onClick = { action(); pendingAdminAction = null }, colors = ButtonDefaults.buttonColors(containerColor = BloodRed)) { Text("JA") }
            },
            dismissButton = {
                TextButton(onClick = { pendingAdminAction = null }) { Text("NEE", color = Color.White) }
            },
            title = { Text("ADMIN ACTIE", color = Color.White, fontWeight = FontWeight.Bold) },
            text = { Text(msg, color = Color.White) },
            containerColor = Color(0xFF1A1A1A)
        )
    }
}

/**
 * Places the admin controls. Each one reads its start position from preferences under a key, and
 * its onSave writes back under the same key. Only MAIN_ADMIN gets the two switches, while BESTUUR
 * also gets the two stat bubbles and four navigation icons.
 */
@Composable
fun AdminDraggableArea(
    role: UserRole,
    isRegEnabled: Boolean,
    isBoardGpsEnabled: Boolean,
    checkedInCount: Int,
    volunteerCount: Int,
    onToggleReg: (Boolean) -> Unit,
    onToggleBoardGps: (Boolean) -> Unit,
    onNavigate: (String) -> Unit,
    userPreferences: UserPreferences?
) {
    // Reads one coordinate. The given default is passed for the wanted axis and 0f for the other,
    // and the default is also used when userPreferences is null or returns null.
    fun getX(key: String, default: Float) = userPreferences?.getControlPosition("${key}_v8", default, 0f)?.first ?: default
    fun getY(key: String, default: Float) = userPreferences?.getControlPosition("${key}_v8", 0f, default)?.second ?: default

    // These are remembered once, so positions saved later are not read back while this composable
    // stays in the composition; each draggable also keeps its own copy of x and y.
    var regPos by remember { mutableStateOf(Pair(getX("reg", 100f), getY("reg", 400f))) }
    var boardGpsPos by remember { mutableStateOf(Pair(getX("board_gps", 400f), getY("board_gps", 400f))) }

    var mapPos by remember { mutableStateOf(Pair(getX("map", 100f), getY("map", 600f))) }
    var prikPos by remember { mutableStateOf(Pair(getX("prik", 300f), getY("prik", 600f))) }
    var scorePos by remember { mutableStateOf(Pair(getX("score", 600f), getY("score", 600f))) }
    var phonePos by remember { mutableStateOf(Pair(getX("phone", 800f), getY("phone", 600f))) }

    var groupsPos by remember { mutableStateOf(Pair(getX("groups", 100f), getY("groups", 800f))) }
    var spokenPos by remember { mutableStateOf(Pair(getX("spoken", 400f), getY("spoken", 800f))) }

    if (role == UserRole.MAIN_ADMIN) {
        HufterproofDraggable(
            initX = regPos.first, initY = regPos.second,
            onSave = { x, y -> userPreferences?.saveControlPosition("reg_v8", x, y) },
            onClick = { onToggleReg(!isRegEnabled) }) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The Switch is disabled and has no change callback, so it only shows state; taps
                // reach the draggable's onClick instead.
                Switch(isRegEnabled, null, enabled = false, colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = Color(0xFF2E7D32)))
                Text("INSCHRIJVING", color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Bold)
            }
        }
        HufterproofDraggable(
            initX = boardGpsPos.first, initY = boardGpsPos.second,
            onSave = { x, y -> userPreferences?.saveControlPosition("board_gps_v8", x, y) },
            onClick = { onToggleBoardGps(!isBoardGpsEnabled) }) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Switch(isBoardGpsEnabled, null, enabled = false, colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = Color(0xFFE65100)))
                Text("BESTUUR GPS", color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Bold)
            }
        }
    }

    // The GROEPEN bubble shows checkedInCount and the SPOKEN bubble shows volunteerCount; tapping
    // either navigates by route name.
    HufterproofDraggable(
        initX = groupsPos.first, initY = groupsPos.second,
        onSave = { x, y -> userPreferences?.saveControlPosition("groups_v8", x, y) },
        onClick = { onNavigate("participants") }) {
        CompactStatBubble("GROEPEN", "$checkedInCount", Color.Green)
    }
    HufterproofDraggable(
        initX = spokenPos.first, initY = spokenPos.second,
        onSave = { x, y -> userPreferences?.saveControlPosition("spoken_v8", x, y) },
        onClick = { onNavigate("vrijwilligers") }) {
        CompactStatBubble("SPOKEN", "$volunteerCount", Color.Cyan)
    }

    // Each icon passes a fixed route string to onNavigate; the saved keys follow the same pattern
    // as the bubbles.
    HufterproofDraggable(
        initX = mapPos.first, initY = mapPos.second,
        onSave = { x, y -> userPreferences?.saveControlPosition("map_v8", x, y) },
        onClick = { onNavigate("live_gps") }) { QuickIcon(Icons.Default.Map) }
    HufterproofDraggable(
        initX = prikPos.first, initY = prikPos.second,
        onSave = { x, y -> userPreferences?.saveControlPosition("prik_v8", x, y) },
        onClick = { onNavigate("prikbord") }) { QuickIcon(Icons.Default.PushPin) }
    HufterproofDraggable(
        initX = scorePos.first, initY = scorePos.second,
        onSave = { x, y -> userPreferences?.saveControlPosition("score_v8", x, y) },
        onClick = { onNavigate("score_overview") }) { QuickIcon(Icons.Default.EmojiEvents) }
    HufterproofDraggable(
        initX = phonePos.first, initY = phonePos.second,
        onSave = { x, y -> userPreferences?.saveControlPosition("phone_v8", x, y) },
        onClick = { onNavigate("phonebook") }) { QuickIcon(Icons.Default.Phone) }
}


/**
 * Wraps content in a Box offset by x and y pixels and decides per gesture whether it was a tap, a
 * hold-then-drag or a move-drag. Only a finished drag calls onSave, and only a tap calls onClick.
 */
@Composable
fun HufterproofDraggable(
    initX: Float,
    initY: Float,
    onSave: (Float, Float) -> Unit,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    // Seeded once from initX/initY; later different init values are ignored while this stays
    // composed.
    var x by remember { mutableStateOf(initX) }
    var y by remember { mutableStateOf(initY) }

    var isHolding by remember { mutableStateOf(false) }
    var isDragging by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // While a touch is held and not yet dragging, the yellow circle fades to alpha 0.4 and grows
    // to 1.6 times size; both animate back to 0 and 1 otherwise.
    val glowAlpha by animateFloatAsState(if (isHolding) 0.4f else 0f)
    val glowScale by animateFloatAsState(if (isHolding) 1.6f else 1f)

    Box(
        modifier = Modifier
            .offset { IntOffset(x.roundToInt(), y.roundToInt()) }
            .pointerInput(onClick) {
                // The hold timers run as children of this handler, so a restarted handler ends them.
                val handlerJob = currentCoroutineContext().job
                // A long press unlocks dragging; releasing then saves the position, a short tap clicks
                awaitEachGesture {
                    // Already consumed downs are accepted too, so a parent or sibling handler
                    // cannot stop the gesture from starting.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    isHolding = true
                    var holdJob: Job? = null
                    // After 2500 ms without release or movement the control switches to dragging
                    // and the glow ends; releasing then saves the unchanged position and does not
                    // click.
                    holdJob = scope.launch(handlerJob) {
                        delay(2500)
                        isDragging = true
                        isHolding = false
                    }

                    // Consuming the down marks it as handled for other pointer handlers.
                    down.consume()

                    while (true) {
                        val event = awaitPointerEvent()
                        // If the first finger's change is missing from an event, the gesture ends
                        // with neither a save nor a click.
                        val change = event.changes.firstOrNull { it.id == down.id } ?: break

                        // Release ends the gesture: a drag (by hold or movement) saves x and y,
                        // otherwise a clean press-release counts as a click.
                        if (!change.pressed) {
                            holdJob?.cancel()
                            if (isDragging) {
                                onSave(x, y)
                            } else if (change.previousPressed) {
                                onClick()
                            }
                            break
                        }

                        // Any movement over 1px starts a drag at once, even before the 2.5 s hold
                        // finishes. It also cancels the hold timer, so the glow stops. Once dragging,
                        // each event's delta, however small, is added to x and y in pixels.
                        val dragDelta = change.position - change.previousPosition
                        if (isDragging || dragDelta.getDistance() > 1f) {
                            holdJob?.cancel()
                            isHolding = false
                            isDragging = true
                            x += dragDelta.x
                            y += dragDelta.y
                            // The move is consumed only once it counts as a drag, so movements of
                            // 1px or less during a possible tap are left unconsumed.
                            change.consume()
                        }
                    }
                    // The timer and these flags are reset after every gesture, so the next touch
                    // starts out as a possible click.
                    holdJob?.cancel()
                    isDragging = false
                    isHolding = false
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn before content, so it sits behind it; matchParentSize gives it the content's
        // bounds and scale grows it around its centre.
        Box(modifier = Modifier
            .matchParentSize()
            .scale(glowScale)
            .background(Color.Yellow.copy(alpha = glowAlpha), CircleShape))

        content()
    }
}

/**
 * A pill with a black, 70% opaque fill and a border in the given colour at 80% alpha, showing the
 * value in that colour before the white label.
 */
@Composable
fun CompactStatBubble(label: String, value: String, color: Color) {
    Surface(shape = RoundedCornerShape(20.dp), color = Color.Black.copy(alpha = 0.7f), border = BorderStroke(1.dp, color.copy(alpha=0.8f))) {
        Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Text(value, color = color.copy(alpha = 0.8f), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(6.dp))
            Text(label, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        }
    }
}
/**
 * A 54 dp round button face with a red border and a white 26 dp icon centred in it; it has no
 * click handling of its own.
 */
@Composable fun QuickIcon(icon: androidx.compose.ui.graphics.vector.ImageVector) {
    Surface(modifier = Modifier.size(54.dp), shape = CircleShape, color = Color.Black.copy(alpha = 0.6f), border = BorderStroke(2.dp, BloodRed)) {
        Box(contentAlignment = Alignment.Center) { Icon(icon, null, modifier = Modifier.size(26.dp), tint = Color.White) }
    }
}

/**
 * Shows how many days remain until a day-month-year date string and the date spelled out in Dutch;
 * the text is "Laden..." until the effect first runs.
 */
@Composable
fun CountdownTimer(targetDateString: String) {
    var timeLeft by remember { mutableStateOf("Laden...") }
    var displayDate by remember { mutableStateOf("") }

    LaunchedEffect(targetDateString) {
        // The date of an earlier string is not kept under a message for this one.
        displayDate = ""
        // Blank input and the literal "Nog niet ingesteld" show a message and start no loop.
        if (targetDateString.isBlank() || targetDateString == "Nog niet ingesteld") {
            timeLeft = "NOG GEEN DATUM"
            return@LaunchedEffect
        }
        val target: LocalDate
        try {
            // The parts are read in day, month, year order; fewer than three parts or a non-number
            // throws, and any parts after the third are ignored.
            val parts = targetDateString.split("-")
            val day = parts[0].toInt()
            val month = parts[1].toInt()
            val year = parts[2].toInt()
            // LocalDate rejects impossible values such as month 13 or day 31 in a 30-day month,
            // which also lands in the catch below.
            target = LocalDate(year, month, day)

            val monthName = when(month) {
                1 -> "JANUARI"; 2 -> "FEBRUARI"; 3 -> "MAART"; 4 -> "APRIL"
                5 -> "MEI"; 6 -> "JUNI"; 7 -> "JULI"; 8 -> "AUGUSTUS"
                9 -> "SEPTEMBER"; 10 -> "OKTOBER"; 11 -> "NOVEMBER"; 12 -> "DECEMBER"
                else -> ""
            }
            displayDate = "$day $monthName $year"
        } catch (e: Exception) { timeLeft = "FOUT IN DATUM"; return@LaunchedEffect }

        while (true) {
            try {
                val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
                // Counts calendar days in the device's time zone, so the time of day does not
                // matter: from the day before the target it gives 1, on the target 0.
                val days = now.daysUntil(target)

                // For example, 12 gives "12 DAGEN", 0 gives "HET IS TIJD!", and any past date such
                // as -3 gives "TOT VOLGEND JAAR!".
                timeLeft = if (days > 0) {
                    "$days DAGEN"
                } else if (days == 0) {
                    "HET IS TIJD!"
                } else {
                    "TOT VOLGEND JAAR!"
                }
                // Refreshes once an hour, so after midnight the shown count can be one day off for
                // up to an hour.
                delay(3600000)
            } catch (e: Exception) { if (e is CancellationException) throw e; timeLeft = "FOUT IN DATUM"; break }
        }
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = timeLeft, color = BloodRed, fontSize = 32.sp, fontWeight = FontWeight.Bold, fontFamily = DagentellerFontFamily, style = TextStyle(shadow = Shadow(color = Color.Black, offset = Offset(2f, 2f), blurRadius = 12f)))
        // Nothing is shown under the count until a date has parsed.
        if (displayDate.isNotBlank()) {
            Text(text = displayDate, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, style = TextStyle(shadow = Shadow(color = Color.Black, offset = Offset.Zero, blurRadius = 8f)))
        }
    }
}
