/*
 * Compose screens for the participant side of a route game. ParticipantGameSim narrows the
 * question list to the group's route and picks the first open question, which ParticipantPointSim
 * renders together with the answer controls for its type; once no question is open it falls back
 * to LogoIdleScreen. ParticipantGameScreen and LogoIdleScreen both draw LogoProgressRing, which
 * animates a red arc for a fraction from 0 to 1. The selection state in ParticipantPointSim is
 * keyed on the question id, so it starts fresh whenever a different question is shown.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.logonew12
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.style.TextAlign
import com.example.spokentochtnuis_niebert.data.QuestionType

@Composable
fun ParticipantGameSim(
    group: ParticipantGroup?,
    questions: List<QuestionMoment>,
    onAnswerSent: (QuestionMoment) -> Unit,
    onEmergencyClick: () -> Unit
) {
    // Keeps only questions whose routeId equals the group's route and sorts them by id, so the
    // "first open question" below is always the lowest id; the list is recomputed only when group
    // or questions change by equality.
    val routeQuestions = remember(group, questions) {
        questions.filter { it.routeId == group?.route }.sortedBy { it.id }
    }
    // First question of the route that the group has not completed yet
    val currentPoint = remember(group, routeQuestions) {
        // The comparison with false also filters out the case where group or completedRoutes is
        // null, because null == false is false, so a null group yields no current point and the
        // idle screen is shown.
        routeQuestions.firstOrNull { group?.completedRoutes?.contains(it.id) == false }
    }

    if (currentPoint != null) {
        val totalQuestions = routeQuestions.size
        val completedCount = group?.completedRoutes?.size ?: 0
        // For example, 3 completed out of 10 route questions gives 0.3; the zero check returns 0f
        // instead of dividing by zero, which for floats would give NaN.
        val progress = if (totalQuestions > 0) completedCount.toFloat() / totalQuestions else 0f
        // The lambda captures currentPoint, so the callback receives the question that was on
        // screen when the button was pressed.
        ParticipantPointSim(currentPoint, progress, { onAnswerSent(currentPoint) })
    } else {
        // With no open question left, the ring is drawn full.
        LogoIdleScreen(1f)
    }
}

@Composable
fun ParticipantGameScreen(
    group: ParticipantGroup?,
    totalPoints: Int,
    onEmergencyClick: () -> Unit
) {
    val completed = group?.completedRoutes?.size ?: 0
    // For example, 4 completed of 8 points gives 0.5; a totalPoints of zero or less shows an empty
    // ring.
    val progress = if (totalPoints > 0) completed.toFloat() / totalPoints else 0f
    
    // The Box centres the ring, while the button and the status text are pinned to the top and
    // bottom with align.
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF333333)), contentAlignment = Alignment.Center) {
        
        // statusBarsPadding keeps the button below the system status bar, and it takes 70% of the
        // screen width.
        Button(
            onClick = onEmergencyClick,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(top = 24.dp)
                .height(50.dp)
                .fillMaxWidth(0.7f),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
        ) {
            Text(text = "Hulpvraag (facilitators niveau)", fontWeight = FontWeight.ExtraBold)
        }

        LogoProgressRing(progress)

        Column(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 120.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows "-" when there is no group or the group has no route.
            Text(text = "Route ${group?.route ?: "-"}", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(text = "Wachten op volgende uitdaging...", color = Color.LightGray, fontSize = 14.sp)
        }
    }
}

/**
 * Eén vraagpunt zoals de deelnemer het ziet: de voortgang, de vraag, de opties of een invulveld
 * (afhankelijk van het type) en een knop die onAnswer aanroept.
 */
@Composable
fun ParticipantPointSim(
    moment: QuestionMoment,
    progress: Float,
    onAnswer: () -> Unit = {}
) {
    // Gekozen optie(s) en getypt antwoord horen bij dit ene punt.
    var selectedIndex by remember(moment.id) { mutableStateOf(-1) }
    // Holds option indices in the order they were tapped, for ordering questions.
    var chosenOrder by remember(moment.id) { mutableStateOf(listOf<Int>()) }
    var answerText by remember(moment.id) { mutableStateOf("") }
    // Bij een volgordevraag is de opgeslagen volgorde het antwoord, dus de opties worden geschud getoond.
    val shownOrder = remember(moment.id) { moment.options.indices.shuffled() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF333333))
            .statusBarsPadding()
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth().height(8.dp),
            color = BloodRed,
            trackColor = Color.Black.copy(alpha = 0.3f)
        )
        Spacer(modifier = Modifier.height(32.dp))

        // Falls back to the type text when the question text is empty or only whitespace.
        Text(
            text = moment.question.ifBlank { moment.type },
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(24.dp))

        when (moment.questionType) {
            // selectedIndex starts at -1 so no option is highlighted; tapping another option
            // replaces the single choice.
            QuestionType.MULTIPLE_CHOICE -> {
                moment.options.forEachIndexed { i, option ->
                    AnswerOption(option, selected = selectedIndex == i) { selectedIndex = i }
                }
            }
            QuestionType.TRUE_FALSE -> {
                // Index 0 is onwaar en 1 is waar, zoals in de vraageditor.
                listOf("ONWAAR", "WAAR").forEachIndexed { i, option ->
                    AnswerOption(option, selected = selectedIndex == i) { selectedIndex = i }
                }
            }
            QuestionType.ORDERING -> {
                Text("Tik de opties aan in de juiste volgorde:", color = Color.LightGray, fontSize = 14.sp)
                Spacer(modifier = Modifier.height(8.dp))
                // For example, with chosenOrder [2, 0] option 0 is labelled "2. ..."; tapping
                // option 2 again removes it, and option 0 moves up to "1.". An index is only added
                // when absent, so the list never holds duplicates and the minus removes exactly
                // that one entry.
                shownOrder.forEach { i ->
                    val position = chosenOrder.indexOf(i)
                    val label = if (position >= 0) "${position + 1}. ${moment.options[i]}" else moment.options[i]
                    AnswerOption(label, selected = position >= 0) {
                        chosenOrder = if (position >= 0) chosenOrder - i else chosenOrder + i
                    }
                }
            }
            // These three types share one single-line text field, and only the label differs for
            // estimation; the answer is kept as raw text.
            QuestionType.OPEN_QUESTION, QuestionType.ESTIMATION, QuestionType.FILL_IN_THE_BLANK -> {
                OutlinedTextField(
                    value = answerText,
                    onValueChange = { answerText = it },
                    label = { Text(if (moment.questionType == QuestionType.ESTIMATION) "Jouw schatting" else "Jouw antwoord") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedBorderColor = BloodRed
                    )
                )
            }
            QuestionType.MAP_LOCATION -> {}
        }

        Spacer(modifier = Modifier.height(32.dp))
        // The button calls onAnswer without arguments and without checking whether an option has
        // been chosen or text entered.
        Button(
            onClick = onAnswer,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = BloodRed)
        ) {
            Text(text = "ANTWOORD VERSTUREN", fontWeight = FontWeight.ExtraBold)
        }
    }
}

@Composable
private fun AnswerOption(text: String, selected: Boolean, onClick: () -> Unit) {
    // The order of the modifiers matters: the outer padding leaves a gap between options outside
    // the coloured box, clickable comes before the inner padding so the whole box reacts to taps,
    // and background and border use the same shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .background(if (selected) BloodRed.copy(alpha = 0.4f) else Color.Black.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .border(2.dp, if (selected) BloodRed else Color.DarkGray, RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Wachtscherm tussen twee punten: het logo in een voortgangsring.
 */
@Composable
fun LogoIdleScreen(progress: Float) {
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF333333)), contentAlignment = Alignment.Center) {
        LogoProgressRing(progress)
        // Aligned to the bottom inside the centring Box, at the same spot as the status text in
        // ParticipantGameScreen.
        Text(
            text = "Wachten op volgende uitdaging...",
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 120.dp),
            color = Color.LightGray,
            fontSize = 14.sp
        )
    }
}

// Het logo in een ring die de voortgang laat zien
@Composable
private fun LogoProgressRing(progress: Float) {
    Box(modifier = Modifier.size(300.dp), contentAlignment = Alignment.Center) {
        // Animates from the previous value to the new progress, so the arc grows smoothly when a
        // point is completed.
        val animatedProgress by animateFloatAsState(targetValue = progress, label = "Progress")
        
        Canvas(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            // A faint full circle serves as the track under the red arc.
            drawCircle(color = Color.Black.copy(alpha = 0.2f), style = Stroke(width = 8.dp.toPx()))
            // A start angle of -90 begins the arc at the top, and it sweeps clockwise; a progress
            // of 0.25 gives 90 degrees, ending at the right side.
            drawArc(
                color = BloodRed,
                startAngle = -90f,
                sweepAngle = 360f * animatedProgress,
                useCenter = false,
                style = Stroke(width = 8.dp.toPx(), cap = StrokeCap.Round)
            )
        }
        
        // The 48dp padding keeps the logo inside the ring, which is drawn with 16dp padding in the
        // same 300dp box.
        Image(
            painter = painterResource(Res.drawable.logonew12), 
            contentDescription = "Logo",
            modifier = Modifier.fillMaxSize().padding(48.dp),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Eenvoudig laadscherm zolang de app zijn gegevens ophaalt.
 */
@Composable
fun AppLoadingScreen() {
    Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = BloodRed)
    }
}
