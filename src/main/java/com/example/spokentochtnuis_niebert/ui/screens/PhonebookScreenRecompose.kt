package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User

// Recompose callback that calls the phonebook screen again with the arguments it captured.
class PhonebookScreenRecompose(
    val modifier: Modifier,
    val users: List<User>,
    val groups: List<ParticipantGroup>,
    val onBack: () -> Unit,
    val onCall: (String) -> Unit,
    val onSMS: (String) -> Unit,
    val onWhatsApp: (String) -> Unit,
    val onEmail: (String) -> Unit,
    val onShare: (String) -> Unit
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
            users,
            groups,
            onBack,
            onCall,
            onSMS,
            onWhatsApp,
            onEmail,
            onShare
        )
    }
}
