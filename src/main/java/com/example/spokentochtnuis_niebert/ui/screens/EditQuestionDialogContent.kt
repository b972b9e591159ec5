/*
 * Renders the body of a question-editing dialog: a type picker, the question text, an input area
 * that changes with the selected type, and save, delete and cancel buttons. Every editable value
 * lives in a MutableState passed in by the caller, which sets the starting values and keeps them
 * across recompositions; this composable only reads and writes those holders. Saving copies the
 * incoming QuestionMoment and fills it from all holders, whatever type is selected, so values
 * typed while another type was shown are saved as well. Delete passes only the question id, and
 * cancel calls onDismiss without touching any state.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.QuestionType
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed

/**
 * Declared on ColumnScope so it is called from inside a column, such as a dialog surface. The
 * caller owns all state, so reopening the dialog for another question means resetting these
 * holders first.
 */
@Composable
fun ColumnScope.EditQuestionDialogContent(
    question: QuestionMoment,
    onSave: (QuestionMoment) -> Unit,
    onDelete: (String) -> Unit,
    onDismiss: () -> Unit,
    typeMenuExpanded: MutableState<Boolean>,
    qType: MutableState<QuestionType>,
    qText: MutableState<TextFieldValue>,
    correctIdx: MutableState<Int>,
    options: MutableState<List<TextFieldValue>>,
    targetNum: MutableState<String>,
    margin: MutableState<String>,
    keyword: MutableState<String>,
) {
    // The scroll state is remembered, so the scroll position survives recomposition. Without the
    // scroll, the tallest layout (four option rows) could be cut off in a short dialog.
    Column(
        modifier = Modifier
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "Vraag Bewerken",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .fillMaxWidth(),
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(24.dp))

        // --- TYPE SELECTIE ---
        Text("TYPE VRAAG:", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // The Box anchors the DropdownMenu to the button, so the menu opens over the button
        // instead of elsewhere in the column.
        Box {
            OutlinedButton(onClick = { typeMenuExpanded.value = true }, modifier = Modifier.fillMaxWidth()) {
                // The else branch covers MAP_LOCATION, which has no item in the menu below. A map
                // question therefore shows "Selecteer type", and once it is switched to another
                // type it cannot be switched back from this menu.
                Text(when(qType.value) {
                    QuestionType.MULTIPLE_CHOICE -> "📖 Meerkeuze"
                    QuestionType.TRUE_FALSE -> "🧩 Waar/Onwaar"
                    QuestionType.FILL_IN_THE_BLANK -> "✏️ Invuloefening"
                    QuestionType.ORDERING -> "🔢 Volgorde slepen"
                    QuestionType.ESTIMATION -> "🧮 Schattingsvraag"
                    QuestionType.OPEN_QUESTION -> "🧠 Open vraag"
                    else -> "Selecteer type"
                }, color = Color.White)
            }
            // Each item sets the type and closes the menu. Tapping outside only closes it and
            // leaves qType unchanged.
            DropdownMenu(expanded = typeMenuExpanded.value, onDismissRequest = { typeMenuExpanded.value = false }, modifier = Modifier.background(Color.DarkGray)) {
                DropdownMenuItem(text = { Text("📖 Meerkeuze") }, onClick = { qType.value = QuestionType.MULTIPLE_CHOICE; typeMenuExpanded.value = false })
                DropdownMenuItem(text = { Text("🧩 Waar/Onwaar") }, onClick = { qType.value = QuestionType.TRUE_FALSE; typeMenuExpanded.value = false })
                DropdownMenuItem(text = { Text("✏️ Invuloefening") }, onClick = { qType.value = QuestionType.FILL_IN_THE_BLANK; typeMenuExpanded.value = false })
                DropdownMenuItem(text = { Text("🔢 Volgorde slepen") }, onClick = { qType.value = QuestionType.ORDERING; typeMenuExpanded.value = false })
                DropdownMenuItem(text = { Text("🧮 Schattingsvraag") }, onClick = { qType.value = QuestionType.ESTIMATION; typeMenuExpanded.value = false })
                DropdownMenuItem(text = { Text("🧠 Open vraag") }, onClick = { qType.value = QuestionType.OPEN_QUESTION; typeMenuExpanded.value = false })
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        Text(if (qType.value == QuestionType.FILL_IN_THE_BLANK) "DE ZIN (Gebruik ..... voor het gat):" else "DE VRAAG:", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // On focus, the field is cleared only if its text is exactly "Hier komt uw nieuwe vraag?",
        // with the cursor placed at 0. Any other text, including an edited version of that prompt,
        // is kept.
        OutlinedTextField(
            value = qText.value,
            onValueChange = { qText.value = it },
            modifier = Modifier.fillMaxWidth().height(100.dp).onFocusChanged { if(it.isFocused && qText.value.text == "Hier komt uw nieuwe vraag?") qText.value = TextFieldValue("", TextRange(0)) },
            colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White)
        )

        Spacer(modifier = Modifier.height(16.dp))

        // --- VARIËRENDE INVOER OP BASIS VAN TYPE ---
        when (qType.value) {
            // Four fields are always shown for indices 0 to 3, even if the options list is shorter
            // or longer. Entries beyond index 3 are not shown but are still saved.
            QuestionType.MULTIPLE_CHOICE, QuestionType.ORDERING -> {
                Text(if (qType.value == QuestionType.ORDERING) "JUISTE VOLGORDE (Sleepbaar in app):" else "OPTIES (Vink juiste aan):", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                (0 until 4).forEach { i ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Only multiple choice marks one option as correct with a radio button.
                        // For ordering, the order of the fields is the answer, so a position
                        // number is shown instead.
                        if (qType.value == QuestionType.MULTIPLE_CHOICE) {
                            RadioButton(selected = correctIdx.value == i, onClick = { correctIdx.value = i }, colors = RadioButtonDefaults.colors(selectedColor = BloodRed))
                        } else {
                            Text("${i + 1}.", color = Color.White, modifier = Modifier.padding(horizontal = 12.dp))
                        }
                        // getOrElse shows an empty field for an index the list does not have yet,
                        // so a list of two options still renders four rows.
                        val currentOptionValue = options.value.getOrElse(i) { TextFieldValue("") }
                        // Typing pads the list with empty entries until index i exists, then
                        // writes a new list so the state sees a change. For example, with a list
                        // of size 2, typing in the row with i = 3 adds two blanks, giving size 4.
                        OutlinedTextField(
                            value = currentOptionValue,
                            onValueChange = { newVal ->
                                val newList = options.value.toMutableList()
                                while (i >= newList.size) newList.add(TextFieldValue(""))
                                newList[i] = newVal
                                options.value = newList
                            },
                            modifier = Modifier.weight(1f).onFocusChanged { if(it.isFocused && currentOptionValue.text.startsWith("Antwoord ")) {
                                // Replaces a prefilled option that starts with "Antwoord " by an
                                // empty value when it gains focus. The check reads the value shown
                                // in this composition, so a row past the end of the list never
                                // matches.
                                val updated = options.value.toMutableList()
                                updated[i] = TextFieldValue("", TextRange(0))
                                options.value = updated

                            } },
                            colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White)
                        )
                    }
                }
            }
            // correctIdx 0 means ONWAAR and 1 means WAAR. This is the same holder used for
            // multiple choice, so an earlier index of 2 or 3 leaves both radio buttons unselected
            // and is saved unchanged.
            QuestionType.TRUE_FALSE -> {
                Text("HET JUISTE ANTWOORD:", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(selected = correctIdx.value == 0, onClick = { correctIdx.value = 0 }, colors = RadioButtonDefaults.colors(selectedColor = BloodRed))
                    Text("ONWAAR", color = Color.White); Spacer(modifier = Modifier.width(24.dp))
                    RadioButton(selected = correctIdx.value == 1, onClick = { correctIdx.value = 1 }, colors = RadioButtonDefaults.colors(selectedColor = BloodRed))
                    Text("WAAR", color = Color.White)
                }
            }
            // Both values are kept as raw text while typing and are parsed only when OPSLAAN is
            // pressed.
            QuestionType.ESTIMATION -> {
                Text("DOEL GETAL:", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                OutlinedTextField(value = targetNum.value, onValueChange = { targetNum.value = it }, modifier = Modifier.fillMaxWidth(), colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White))
                Spacer(modifier = Modifier.height(8.dp))
                Text("TOEGESTANE MARGE (%):", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                OutlinedTextField(value = margin.value, onValueChange = { margin.value = it }, modifier = Modifier.fillMaxWidth(), colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White))
            }
            // Both types share the keyword holder, so switching between them keeps the entered
            // word.
            QuestionType.FILL_IN_THE_BLANK, QuestionType.OPEN_QUESTION -> {
                Text(if(qType.value == QuestionType.FILL_IN_THE_BLANK) "ONTBREKEND WOORD:" else "HET JUISTE TREFWOORD:", color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                OutlinedTextField(value = keyword.value, onValueChange = { keyword.value = it }, modifier = Modifier.fillMaxWidth(), colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White))
            }
            // Een kaartvraag heeft hier geen eigen invoer.
            QuestionType.MAP_LOCATION -> {}
        }

        Spacer(modifier = Modifier.height(32.dp))
        Button(onClick = {
            onSave(question.copy(
                questionType = qType.value,
                question = qText.value.text,
                options = options.value.map { it.text },
                correctAnswerIndex = correctIdx.value,
                targetNumber = targetNum.value.toDoubleOrNull() ?: 0.0,
                allowedMarginPercentage = margin.value.toFloatOrNull() ?: 10f,
                correctKeyword = keyword.value
            ))
        }, modifier = Modifier.fillMaxWidth().height(50.dp), colors = ButtonDefaults.buttonColors(containerColor = BloodRed)) { Text("OPSLAAN", color = Color.White) }

        Spacer(modifier = Modifier.height(12.dp))
        // Deletes at once with only the id and no confirmation step. Closing the dialog afterwards
        // is left to the caller's onDelete.
        TextButton(onClick = { onDelete(question.id) }, modifier = Modifier.fillMaxWidth()) { Text("VRAAG VERWIJDEREN", color = BloodRed) }
        // onDismiss is passed directly, so any edits stay in the caller's state holders unless the
        // caller resets them.
        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text("ANNULEREN", color = Color.Gray) }
    }
}
