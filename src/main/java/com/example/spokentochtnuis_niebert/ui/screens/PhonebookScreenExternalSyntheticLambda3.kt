package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User

// Recompose callback that calls the phonebook screen again with the arguments it captured.
class PhonebookScreenExternalSyntheticLambda3(
    val modifier: Modifier,
    val firstList: List<User>,
    val secondList: List<ParticipantGroup>,
    val noArgCallback: () -> Unit,
    val firstCallback: (String) -> Unit,
    val secondCallback: (String) -> Unit,
    val thirdCallback: (String) -> Unit,
    val fourthCallback: (String) -> Unit,
    val fifthCallback: (String) -> Unit
) {

    /**
     * The captured values are forwarded unchanged, so the repeat call sees the same arguments as
     * the first.
     */
    @Composable
    operator fun invoke() {
        // Arguments go in capture order; reordering would hand lists or callbacks to the wrong
        // parameters.
        PhonebookScreen(
            modifier,
            firstList,
            secondList,
            noArgCallback,
            firstCallback,
            secondCallback,
            thirdCallback,
            fourthCallback,
            fifthCallback
        )
    }
}
