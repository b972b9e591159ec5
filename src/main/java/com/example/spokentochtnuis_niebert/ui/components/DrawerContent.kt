/*
 * Builds the app's navigation drawer as a scrollable black column whose entries depend on whether
 * a user is signed in, on that user's role and on two flags. Each entry is a DrawerItem row that
 * passes its AppDestinations value back through the single onItemClick callback, so the caller
 * decides what navigating or logging out means. The optional update button opens an external page
 * through the platform URI handler instead of going through that callback.
 */
package com.example.spokentochtnuis_niebert.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.AppDestinations
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed

/**
 * A null user is treated as signed out and switches the lower section from profile and logout
 * entries to admin login.
 */
@Composable
fun DrawerContent(
    user: User?,
    isTourFinished: Boolean = false,
    isUpdateAvailable: Boolean = false,
    onItemClick: (AppDestinations) -> Unit
) {
    // The URI handler is read here, in composable scope, because the button's click lambda cannot
    // read composition locals itself; the lambda captures this value.
    val uriHandler = LocalUriHandler.current
    
    // Padding comes before verticalScroll, so the padding stays fixed around the scrolling content
    // rather than scrolling with it.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .width(300.dp)
            .background(Color.Black)
            .padding(16.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Text(
            text = "MENU",
            color = BloodRed,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(vertical = 16.dp)
        )

        if (isUpdateAvailable) {
            Button(
                onClick = { uriHandler.openUri("https://www.club.example/app2026.html") },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Red),
                shape = RoundedCornerShape(8.dp)
            ) {
                Text("NIEUWE VERSIE BESCHIKBAAR", color = Color.White, fontSize = 12.sp)
            }
        }

        HorizontalDivider(color = Color.Gray)
        
        Spacer(modifier = Modifier.height(16.dp))
        
        DrawerItem(AppDestinations.HOME, onItemClick)
        DrawerItem(AppDestinations.NIEUWS, onItemClick)
        
        // Results appear once the tour is finished, or earlier for MAIN_ADMIN and BESTUUR; with a
        // null user the safe calls yield null, so only the flag decides.
        if (isTourFinished || user?.role == UserRole.MAIN_ADMIN || user?.role == UserRole.BESTUUR) {
            DrawerItem(AppDestinations.UITSLAGEN, onItemClick)
        }
        
        DrawerItem(AppDestinations.DEELNAME, onItemClick)

        // SPOOK_AANMELDEN is offered only to visitors who are not signed in.
        if (user == null) {
            DrawerItem(AppDestinations.SPOOK_AANMELDEN, onItemClick)
        }

        Spacer(modifier = Modifier.height(16.dp))
        HorizontalDivider(color = Color.Gray)
        Spacer(modifier = Modifier.height(16.dp))

        if (user != null) {
            val displayText = if (user.role == UserRole.DEELNEMER) {
                // Every occurrence of "groep" is removed regardless of case, then whitespace is
                // trimmed: username "Groep 7" becomes " 7", then "7", giving "Ingelogd als: Groep
                // 7". A username without that word is shown whole after trimming.
                val groupNumber = user.username.replace("groep", "", ignoreCase = true).trim()
                "Ingelogd als: Groep $groupNumber"
            } else {
                "Ingelogd als: ${user.fullName}"
            }
            
            Text(
                text = displayText,
                color = Color.Gray,
                fontSize = 14.sp,
                modifier = Modifier.padding(bottom = 8.dp)
            )

            DrawerItem(AppDestinations.PROFILE, onItemClick)
            
            // Only DEELNEMER accounts get the group details and ticket entries.
            if (user.role == UserRole.DEELNEMER) {
                DrawerItem(AppDestinations.GROUP_DETAILS, onItemClick)
                DrawerItem(AppDestinations.MY_TICKET, onItemClick)
            }
            
            DrawerItem(AppDestinations.LOGOUT, onItemClick)
        } else {
            // The signed-out branch shows admin login in place of the profile and logout entries.
            DrawerItem(AppDestinations.ADMIN_LOGIN, onItemClick)
        }
    }
}

@Composable
fun DrawerItem(
    destination: AppDestinations,
    onClick: (AppDestinations) -> Unit
) {
    // The whole row is the click target, not just the icon or the text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(destination) }
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = destination.icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = destination.label,
            color = Color.White,
            fontSize = 16.sp
        )
    }
}
