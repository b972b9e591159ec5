package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Recompose callback that calls the phonebook screen again with the arguments it captured.
class PhonebookScreenExternalSyntheticLambda3(
    val modifier: Modifier,
    val firstList: List<*>,
    val secondList: List<*>,
    val noArgCallback: () -> Unit,
    val firstCallback: (String) -> Unit,
    val secondCallback: (String) -> Unit,
    val thirdCallback: (String) -> Unit,
    val fourthCallback: (String) -> Unit,
    val fifthCallback: (String) -> Unit,
    val changed: Int,
    val default: Int
) : (Composer, Int) -> Unit {

    /**
     * Both captured values and the new composer and force are forwarded unchanged, so the repeat
     * call sees the same arguments as the first.
     */
    override fun invoke(composer: Composer, force: Int) {
        // Arguments go in capture order; reordering would hand lists or callbacks to the wrong
        // parameters.
        phonebookScreenRecompose(
            modifier,
            firstList,
            secondList,
            noArgCallback,
            firstCallback,
            secondCallback,
            thirdCallback,
            fourthCallback,
            fifthCallback,
            changed,
            default,
            composer,
            force
        )
    }
}
