/*
 * Connects the phonebook destination to Android intents. Users and participant groups are
 * collected from the view model as Compose state. Each contact action on PhonebookScreen is turned
 * into a dial, SMS, WhatsApp link, email or share intent, which is started from the supplied
 * context. Back pops the navigation stack.
 */
package com.example.spokentochtnuis_niebert

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.PhonebookScreen

internal class AppNavigationPhonebookScreen(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
    private val context: Context
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val users by adminViewModel.users.collectAsState(emptyList<User>())
        // Participant groups are collected without an initial value, so their current state value
        // is used on the first frame.
        val groups: List<ParticipantGroup> by adminViewModel.participantGroups.collectAsState()

        // Dial only opens the dialer with the number filled in and places no call. If starting the
        // dial, SMS, WhatsApp or email activity throws, for example because no app handles the
        // intent, the exception is caught and ignored, so the screen stays as it is.
        PhonebookScreen(
            users = users,
            groups = groups,
            onBack = { navController.popBackStack() },
            onCall = { number -> 
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
                try { context.startActivity(intent) } catch (e: Exception) {}
            },
            onSMS = { number -> 
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("sms:$number"))
                try { context.startActivity(intent) } catch (e: Exception) {}
            },
            onWhatsApp = { number ->
                try {
                    // wa.me expects the number without '+' and spaces
                    val url = "https://wa.me/${number.replace("+", "").replace(" ", "")}"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    context.startActivity(intent)
                } catch (e: Exception) {}
            },
            onEmail = { email -> 
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
                try { context.startActivity(intent) } catch (e: Exception) {}
            },
            onShare = { text ->
                val sendIntent: Intent = Intent().apply {
                    // A plain-text send carries the text as EXTRA_TEXT; the chooser with a null
                    // title lets the user pick the target app each time.
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, text)
                    type = "text/plain"
                }
                val shareIntent = Intent.createChooser(sendIntent, null)
                context.startActivity(shareIntent)
            }
        )
    }
}
