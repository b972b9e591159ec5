/*
 * Shows the question moments of one route at a time and lets each be edited or deleted in a
 * dialog. QuestionListScreen keeps the chosen route tab and the selected question, and filters the
 * list to entries of that route whose type is "QUESTION". Tapping a QuestionItemCard selects a
 * question, which opens EditQuestionDialog. The dialog keeps one draft per field and picks a form
 * by question type. Multiple choice, open and estimation forms share QuestionFormFrame; other
 * types go to EditQuestionDialogContent. Save and delete go out through the callbacks, and each
 * one also clears the selection, which closes the dialog.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.QuestionType
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

/**
 * Gives the Dutch label shown on cards and in the type menu. Because the when is an expression it
 * must be exhaustive, so a new QuestionType value will not compile until it has a label here.
 */
private fun QuestionType.toDutch(): String = when (this) {
    QuestionType.MULTIPLE_CHOICE -> "Meerkeuze"
    QuestionType.ESTIMATION -> "Benaderingsvraag"
    QuestionType.MAP_LOCATION -> "Locatie op kaart"
    QuestionType.OPEN_QUESTION -> "Open vraag"
    QuestionType.ORDERING -> "Sorteervraag"
    QuestionType.TRUE_FALSE -> "Waar / Niet waar"
    QuestionType.FILL_IN_THE_BLANK -> "Gatentekst"
}

/**
 * Stateless toward the data: it never changes questions itself and only reports edits through
 * onSaveQuestion and onDeleteQuestion. The new list arrives from the caller on the next
 * recomposition.
 */
@Composable
fun QuestionListScreen(
    questions: List<QuestionMoment>,
    onSaveQuestion: (QuestionMoment) -> Unit,
    onDeleteQuestion: (String) -> Unit,
    onBack: () -> Unit
) {
    // Null means no dialog; a non-null value is the question whose dialog is open.
    var selectedQuestion by remember { mutableStateOf<QuestionMoment?>(null) }
    // 0 stands for route A and 1 for route B; the filter, the tab indicator and the card labels
    // all read it.
    var currentTab by remember { mutableStateOf(0) }

    // Filter logic for routes A and B
    // Only questions for the current tab and of type QUESTION are shown
    val filteredQuestions = questions.filter {
        // The tab index is mapped to the routeId letter, so any tab index other than 0 selects
        // route "B".
        val routeCode = if (currentTab == 0) "A" else "B"
        it.routeId == routeCode && it.type == "QUESTION"
    }

    // The Box stacks the column and the nav button, so the button is drawn over the header rather
    // than beside it.
    Box(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // Leaves room on the left of the title, where the nav button is placed at
                // TopStart.
                Spacer(Modifier.width(60.dp))
                Text("VRAGEN BEHEER", color = BloodRed, fontSize = 32.sp, fontFamily = ScaryFontFamily, textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
            }

            // Route tabs (A and B)
            TabRow(
                selectedTabIndex = currentTab,
                containerColor = Color.Transparent,
                contentColor = BloodRed,
                indicator = { tabPositions ->
                    if (currentTab < tabPositions.size) {
                        // The guard keeps tabPositions[currentTab] in range while the tab
                        // positions are not yet measured.
                        TabRowDefaults.SecondaryIndicator(modifier = Modifier.tabIndicatorOffset(tabPositions[currentTab]), color = BloodRed)
                    }
                },
                divider = {}
            ) {
                // Changing the tab recomposes the screen, so the filter and the labels are
                // recomputed for the other route.
                Tab(selected = currentTab == 0, onClick = { currentTab = 0 }, text = { Text("ROUTE A") })
                Tab(selected = currentTab == 1, onClick = { currentTab = 1 }, text = { Text("ROUTE B") })
            }

            // Display message if there are no questions on this route
            if (filteredQuestions.isEmpty()) {
                // Fills the remaining height so the message is centred below the tabs.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Geen vragen ingetekend op deze route.", color = Color.Gray)
                }
            } else {
                // The 100 dp bottom padding lets the last card scroll up past the bottom edge of
                // the screen.
                LazyColumn(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp), contentPadding = PaddingValues(bottom = 100.dp)) {
                    // The labels count positions in the filtered list. For example, the third
                    // question of route B is "B3". A label shifts whenever a question before it is
                    // added or removed.
                    itemsIndexed(filteredQuestions) { index, q ->
                        // Label built from the route letter and the position in the list
                        val label = (if (currentTab == 0) "A" else "B") + (index + 1)
                        // Only the selection is set here; the dialog itself is opened by the block
                        // at the end of this function.
                        QuestionItemCard(q, label) { selectedQuestion = q }
                    }
                }
            }
        }
        // Tapping this button calls onBack directly and does nothing with any draft that is open.
        OrangeNavButton(icon = Icons.Default.Dashboard, isLeft = false, onClick = onBack, modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart))
    }

    // The dialog lives outside the Box and is shown for as long as a question is selected.
    // Dismissing, saving and deleting all reset the selection to null, so each one closes it.
    selectedQuestion?.let { q ->
        EditQuestionDialog(q, { selectedQuestion = null }, { onSaveQuestion(it); selectedQuestion = null }, { onDeleteQuestion(it); selectedQuestion = null })
    }
}

/**
 * Draws one row of the list. It shows the label in a red square, the question text cut to one
 * line, and the type in Dutch.
 */
@Composable
fun QuestionItemCard(q: QuestionMoment, label: String, onClick: () -> Unit) {
    // The whole card is clickable, not just its text.
    Card(modifier = Modifier.fillMaxWidth().clickable { onClick() }, shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.DarkGray.copy(alpha = 0.4f)), border = BorderStroke(1.dp, Color.Gray.copy(alpha = 0.3f))) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(modifier = Modifier.size(40.dp), shape = RoundedCornerShape(4.dp), color = BloodRed) {
                Box(contentAlignment = Alignment.Center) { Text(label, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 10.sp) }
            }
            Spacer(Modifier.width(16.dp))
            Column {
                // Display question text (securing against empty questions)
                Text(text = q.question.ifBlank { "Vraag zonder tekst" }, color = Color.White, fontWeight = FontWeight.Bold, maxLines = 1, fontSize = 16.sp)
                Text(text = q.questionType.toDutch(), color = Color.Gray, fontSize = 12.sp)
            }
        }
    }
}

/**
 * Edits a single question. Save sends a copy of the original question in which only the fields of
 * the current form are replaced; every other field keeps its stored value.
 */
@Composable
fun EditQuestionDialog(question: QuestionMoment, onDismiss: () -> Unit, onSave: (QuestionMoment) -> Unit, onDelete: (String) -> Unit) {
    // These drafts are seeded only on the dialog's first composition and are not keyed to the
    // question; changes reach the list only through onSave. The types without a form below get
    // them from EditQuestionDialogContent.
    val qTypeState = remember { mutableStateOf(question.questionType) }
    // Each draft is kept both as a State holder and as a delegated var. The var serves the three
    // forms in this function, and the holder is passed whole to EditQuestionDialogContent so that
    // it gets the same draft objects.
    var qType by qTypeState
    val qTextState = remember { mutableStateOf(TextFieldValue(question.question)) }
    var qText by qTextState
    // The options are wrapped as TextFieldValue so that the cursor and selection survive
    // recomposition; they are unwrapped to their text only on save.
    val optionsState = remember { mutableStateOf(question.options.map { TextFieldValue(it) }) }
    var options by optionsState
    val correctIdxState = remember { mutableStateOf(question.correctAnswerIndex) }
    var correctIdx by correctIdxState
    // The number is held as text so that partial input such as "12." can be typed. For example, a
    // stored 12.0 shows as "12.0".
    val targetNumState = remember { mutableStateOf(question.targetNumber.toString()) }
    var targetNum by targetNumState
    // Like the target number, the margin stays text until save, where it is parsed.
    val marginState = remember { mutableStateOf(question.allowedMarginPercentage.toString()) }
    var margin by marginState
    val keywordState = remember { mutableStateOf(question.correctKeyword) }
    var keyword by keywordState
    // A single flag is shared by every form, so the type menu stays closed after a switch, because
    // picking an item also sets it to false.
    val typeMenuExpandedState = remember { mutableStateOf(false) }
    var typeMenuExpanded by typeMenuExpandedState

    // Back and outside taps dismiss the dialog without saving.
    Dialog(onDismissRequest = onDismiss) {
        // The card is capped at 90% of the height, and the frame inside scrolls when a form is
        // longer.
        Card(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.9f), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1A1A)), border = BorderStroke(2.dp, BloodRed)) {
            // De verschillende forms (MC, Open, Est) worden hier geladen; de andere types via EditQuestionDialogContent
            when (qType) {
                // Switching the type changes qType, and the when then shows another form that uses
                // the same drafts, so text typed before the switch stays. Saving keeps every
                // option in the list, including any past the four slots shown.
                QuestionType.MULTIPLE_CHOICE -> MultipleChoiceForm(selectedTypeForEdit = qType, onTypeChange = { qType = it }, typeMenuExpanded = typeMenuExpanded, onMenuChange = { typeMenuExpanded = it }, question = qText, onQuestionChange = { qText = it }, options = options, onOptionsChange = { options = it }, correctIndex = correctIdx, onCorrectIndexChange = { correctIdx = it }, onSave = { onSave(question.copy(question = qText.text, questionType = qType, options = options.map { it.text }, correctAnswerIndex = correctIdx)) }, onDelete = { onDelete(question.id) }, onDismiss = onDismiss)
                // Saves only the text, the type and correctKeyword. Options and numbers stay as
                // stored.
                QuestionType.OPEN_QUESTION -> OpenQuestionForm(selectedType = qType, onTypeChange = { qType = it }, typeMenuExpanded = typeMenuExpanded, onMenuChange = { typeMenuExpanded = it }, question = qText, onQuestionChange = { qText = it }, keyword = keyword, onKeywordChange = { keyword = it }, onSave = { onSave(question.copy(question = qText.text, questionType = qType, correctKeyword = keyword)) }, onDelete = { onDelete(question.id) }, onDismiss = onDismiss)
                QuestionType.ESTIMATION -> EstimationForm(selectedType = qType, onTypeChange = { qType = it }, typeMenuExpanded = typeMenuExpanded, onMenuChange = { typeMenuExpanded = it }, question = qText, onQuestionChange = { qText = it }, targetNumber = targetNum, onTargetNumberChange = { targetNum = it }, margin = margin, onMarginChange = { margin = it }, onSave = { onSave(question.copy(question = qText.text, questionType = qType, targetNumber = targetNum.toDoubleOrNull() ?: 0.0, allowedMarginPercentage = margin.toFloatOrNull() ?: 10f)) }, onDelete = { onDelete(question.id) }, nameLabel = "ESTIMATION", onDismiss = onDismiss)
                else -> EditQuestionDialogContent(question, onSave, onDelete, onDismiss, typeMenuExpandedState, qTypeState, qTextState, correctIdxState, optionsState, targetNumState, marginState, keywordState)
            }
        }
    }
}

// De drie soorten die EditQuestionDialog een eigen formulier geeft; het typemenu biedt alleen deze.
private val editableQuestionTypes = listOf(QuestionType.MULTIPLE_CHOICE, QuestionType.OPEN_QUESTION, QuestionType.ESTIMATION)

/**
 * Gedeeld kader van de vraagformulieren: titel, typekeuze, de vraagtekst, de velden van het type
 * (content) en de knoppen opslaan, verwijderen en annuleren.
 */
@Composable
private fun QuestionFormFrame(
    title: String,
    selectedType: QuestionType,
    onTypeChange: (QuestionType) -> Unit,
    typeMenuExpanded: Boolean,
    onMenuChange: (Boolean) -> Unit,
    question: TextFieldValue,
    onQuestionChange: (TextFieldValue) -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // These colors are used only for the question field; each form passes its own colors to its
    // own fields.
    val fieldColors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White)
    // The frame scrolls as a whole, including the buttons, when the content is taller than the
    // card.
    Column(modifier = Modifier.padding(24.dp).verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.Start) {
        Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
        Spacer(Modifier.height(24.dp))

        Text("TYPE VRAAG:", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // The Box anchors the dropdown menu to the type button.
        Box {
            OutlinedButton(onClick = { onMenuChange(true) }, modifier = Modifier.fillMaxWidth()) {
                Text(selectedType.toDutch(), color = Color.White)
            }
            DropdownMenu(expanded = typeMenuExpanded, onDismissRequest = { onMenuChange(false) }, modifier = Modifier.background(Color.DarkGray)) {
                // Only these three types can be chosen here. Choosing one changes the form at once
                // but saves nothing yet.
                editableQuestionTypes.forEach { type ->
                    DropdownMenuItem(text = { Text(type.toDutch()) }, onClick = { onTypeChange(type); onMenuChange(false) })
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        Text("DE VRAAG:", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(value = question, onValueChange = onQuestionChange, modifier = Modifier.fillMaxWidth().height(100.dp), colors = fieldColors)

        Spacer(Modifier.height(16.dp))
        // The form's own fields are placed between the question field and the buttons, in the same
        // column.
        content()

        Spacer(Modifier.height(32.dp))
        // Every form's save goes through this button, and the caller decides what is written.
        Button(onClick = onSave, modifier = Modifier.fillMaxWidth().height(50.dp), colors = ButtonDefaults.buttonColors(containerColor = BloodRed)) { Text("OPSLAAN", color = Color.White) }
        Spacer(Modifier.height(12.dp))
        // Deleting happens without confirmation. The caller receives only the id of the question.
        TextButton(onClick = onDelete, modifier = Modifier.fillMaxWidth()) { Text("VRAAG VERWIJDEREN", color = BloodRed) }
        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text("ANNULEREN", color = Color.Gray) }
    }
}

@Composable
fun MultipleChoiceForm(
    selectedTypeForEdit: QuestionType,
    onTypeChange: (QuestionType) -> Unit,
    typeMenuExpanded: Boolean,
    onMenuChange: (Boolean) -> Unit,
    question: TextFieldValue,
    onQuestionChange: (TextFieldValue) -> Unit,
    options: List<TextFieldValue>,
    onOptionsChange: (List<TextFieldValue>) -> Unit,
    correctIndex: Int,
    onCorrectIndexChange: (Int) -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit
) {
    // Shows four answer slots with a radio button each; the selected radio marks the index of the
    // correct answer.
    QuestionFormFrame("Vraag Bewerken", selectedTypeForEdit, onTypeChange, typeMenuExpanded, onMenuChange, question, onQuestionChange, onSave, onDelete, onDismiss) {
        Text("OPTIES (Vink juiste aan):", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        (0 until 4).forEach { i ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A correctIndex outside 0 to 3, for example -1, leaves every radio button
                // unselected until one is tapped.
                RadioButton(selected = correctIndex == i, onClick = { onCorrectIndexChange(i) }, colors = RadioButtonDefaults.colors(selectedColor = BloodRed))
                // Een lijst met minder dan vier opties wordt aangevuld zodra in een leeg vak getypt wordt.
                OutlinedTextField(
                    value = options.getOrElse(i) { TextFieldValue("") },
                    onValueChange = { newVal ->
                        val newList = options.toMutableList()
                        while (i >= newList.size) newList.add(TextFieldValue(""))
                        newList[i] = newVal
                        onOptionsChange(newList)
                    },
                    modifier = Modifier.weight(1f),
                    colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White)
                )
            }
        }
    }
}

/**
 * The open-question form adds one field for the expected keyword to the shared frame.
 */
@Composable
fun OpenQuestionForm(
    selectedType: QuestionType,
    onTypeChange: (QuestionType) -> Unit,
    typeMenuExpanded: Boolean,
    onMenuChange: (Boolean) -> Unit,
    question: TextFieldValue,
    onQuestionChange: (TextFieldValue) -> Unit,
    keyword: String,
    onKeywordChange: (String) -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit
) {
    QuestionFormFrame("Vraag Bewerken", selectedType, onTypeChange, typeMenuExpanded, onMenuChange, question, onQuestionChange, onSave, onDelete, onDismiss) {
        Text("HET JUISTE TREFWOORD:", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // The keyword is stored exactly as it is typed, with no trimming or change of case.
        OutlinedTextField(value = keyword, onValueChange = onKeywordChange, modifier = Modifier.fillMaxWidth(), colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White))
    }
}

/**
 * The estimation form has two free-text fields, for the target number and for the margin as a
 * percentage. Both are parsed only when EditQuestionDialog saves.
 */
@Composable
fun EstimationForm(
    selectedType: QuestionType,
    onTypeChange: (QuestionType) -> Unit,
    typeMenuExpanded: Boolean,
    onMenuChange: (Boolean) -> Unit,
    question: TextFieldValue,
    onQuestionChange: (TextFieldValue) -> Unit,
    targetNumber: String,
    onTargetNumberChange: (String) -> Unit,
    margin: String,
    onMarginChange: (String) -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    nameLabel: String,
    onDismiss: () -> Unit
) {
    // nameLabel only extends the title; for example, "ESTIMATION" gives "Vraag Bewerken
    // (ESTIMATION)".
    QuestionFormFrame("Vraag Bewerken ($nameLabel)", selectedType, onTypeChange, typeMenuExpanded, onMenuChange, question, onQuestionChange, onSave, onDelete, onDismiss) {
        Text("DOEL GETAL:", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // No keyboard type or filter is set, so any text is accepted here; invalid text becomes
        // the default value on save.
        OutlinedTextField(value = targetNumber, onValueChange = onTargetNumberChange, modifier = Modifier.fillMaxWidth(), colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White))
        Spacer(Modifier.height(8.dp))
        Text("TOEGESTANE MARGE (%):", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(value = margin, onValueChange = onMarginChange, modifier = Modifier.fillMaxWidth(), colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White))
    }
}
