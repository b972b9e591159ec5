/*
 * Draws a bottom navigation bar made of three parts: a dark strip with a half-circle notch at its
 * top centre, four labelled side items, and a round centre button that sits in the notch. The
 * logged-in user's role decides how the centre button looks and which callback it fires. For
 * participants, their group's walking and checked-in status also counts. The same flags pick the
 * colour of the strip's outline. One notch radius is computed and shared by the strip's background
 * shape and the outline drawn on the Canvas, so the two line up. Each side item reports its own
 * label string through onButtonClick.
 */
package com.example.spokentochtnuis_niebert.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed

import org.jetbrains.compose.resources.painterResource

import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.logonew12

@Composable
fun SpokentochtBottomBar(
    modifier: Modifier = Modifier,
    loggedInUser: User? = null,
    group: ParticipantGroup? = null,
    onDashboardClick: () -> Unit,
    onScanClick: () -> Unit = {},
    onStartClick: () -> Unit = {},
    onStarterClick: () -> Unit = {},
    onButtonClick: (String) -> Unit
) {
    val buttonSize = 70.dp
    val density = LocalDensity.current
    // Notch radius in pixels is half the 70dp button plus a 6dp gap, so 35dp + 6dp = 41dp. At a
    // density of 2 that is 82px, which gives an 82dp-wide notch around the button.
    val cutoutRadius = with(density) { (buttonSize.toPx() / 2) + 6.dp.toPx() }
    
    // Gets the same radius as the outline path below, so the filled shape and its drawn edge
    // match.
    val barShape = BottomBarCutoutShape(cutoutRadius)
    
    // A null user makes every flag false, so the bar falls back to the default white button with a
    // logo. The role checks compare against different values, so at most one of the three role
    // flags is true.
    val isScanner = loggedInUser?.role == UserRole.CHECKINMEDEWERKER
    val isStarter = loggedInUser?.role == UserRole.STARTER
    val isDeelnemer = loggedInUser?.role == UserRole.DEELNEMER
    val isWalking = isDeelnemer && group?.isWalking == true
    // The !isWalking term means a group that is both walking and checked in counts only as
    // walking.
    val isCheckedIn = isDeelnemer && group?.isCheckedIn == true && !isWalking
    
    // The first branch that matches wins. This order is repeated in the border colour, the click
    // handler and the button content, so the look and the action always agree.
    val centerButtonColor = when {
        isScanner -> Color(0xFF1976D2)
        isStarter -> Color.Yellow
        isWalking -> Color.White
        isCheckedIn -> Color(0xFF2E7D32)
        else -> Color.White
    }
    val centerButtonBorder = when {
        isScanner -> Color.White
        isStarter -> Color.Black
        isWalking -> BloodRed
        isCheckedIn -> Color.White
        else -> BloodRed
    }

    // The outer box is 100dp tall and the strip is 65dp, pinned to the bottom, so the strip's top
    // edge lies 35dp down. The 70dp button, aligned at the top, therefore has its centre at 35dp,
    // exactly on the strip's top edge where the notch is centred.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(100.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        // De balk
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(65.dp)
                .background(Color.Black.copy(alpha = 0.95f), shape = barShape),
            contentAlignment = Alignment.TopStart
        ) {
            // Teken de rand langs de bovenkant en de cutout
            androidx.compose.foundation.Canvas(modifier = Modifier.fillMaxSize()) {
                // The path runs along the strip's top edge from the left, around the notch, and on
                // to the right edge. It is stroked but never closed, so only the top line is
                // drawn.
                val width = size.width
                val centerX = width / 2f
                val path = androidx.compose.ui.graphics.Path().apply {
                    moveTo(0f, 0f)
                    lineTo(centerX - cutoutRadius, 0f)
                    // The oval is centred on the top edge. It starts at 180° (the notch's left
                    // point) and sweeps -180° through 90°, which lies below the edge because y
                    // grows downward. The arc therefore dips into the strip and ends at the
                    // notch's right point.
                    arcTo(
                        rect = androidx.compose.ui.geometry.Rect(
                            center = androidx.compose.ui.geometry.Offset(centerX, 0f),
                            radius = cutoutRadius
                        ),
                        startAngleDegrees = 180f,
                        sweepAngleDegrees = -180f,
                        forceMoveTo = false
                    )
                    lineTo(width, 0f)
                }
                // The outline is white for every highlighted state (scanner, starter, walking,
                // checked in) and BloodRed otherwise.
                drawPath(
                    path = path,
                    color = if (isScanner || isWalking || isCheckedIn || isStarter) Color.White else BloodRed,
                    style = androidx.compose.ui.graphics.drawscope.Stroke(width = 3.dp.toPx())
                )
            }

            // The two halves have equal weight, and the 80dp spacer between them keeps the side
            // items clear of the 82dp notch in the middle.
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Linker helft
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The string passed to onButtonClick is the same text shown as the item's
                    // label.
                    BottomBarItem(
                        icon = Icons.Default.Info,
                        label = "FAQ",
                        onClick = { onButtonClick("FAQ") }
                    )
                    BottomBarItem(
                        icon = Icons.Default.Email,
                        label = "CONTACT",
                        onClick = { onButtonClick("CONTACT") }
                    )
                }

                // Spacer voor het middelste gat
                Spacer(modifier = Modifier.width(80.dp))

                // Rechter helft
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    BottomBarItem(
                        icon = Icons.Default.Star,
                        label = "ALBUM",
                        onClick = { onButtonClick("ALBUM") }
                    )
                    BottomBarItem(
                        icon = Icons.Default.Menu,
                        label = "MEER",
                        onClick = { onButtonClick("MEER") }
                    )
                }
            }
        }

        // Middelste knop (in de cutout), afhankelijk van rol en status
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .size(buttonSize)
                .clip(CircleShape)
                .background(centerButtonColor)
                .border(3.dp, centerButtonBorder, CircleShape)
                .clickable { 
                    // Both a walking participant and the default case open the dashboard. A
                    // checked-in participant who is not yet walking gets onStartClick instead.
                    if (isScanner) onScanClick() 
                    else if (isStarter) onStarterClick()
                    else if (isWalking) onDashboardClick()
                    else if (isCheckedIn) onStartClick()
                    else onDashboardClick() 
                },
            contentAlignment = Alignment.Center
        ) {
            if (isScanner) {
                Text(
                    text = "SCAN",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            } else if (isStarter) {
                // Shows "A" when the username contains "StarterA" in any letter case, and "B"
                // otherwise. For example, "starterA2" gives A, while "StarterB" or a null username
                // gives B.
                val startLabel = if (loggedInUser?.username?.contains("StarterA", ignoreCase = true) == true) "A" else "B"
                Text(
                    text = startLabel,
                    color = Color.Black,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Black
                )
            } else if (isWalking) {
                // isWalking already guarantees the group is not null, so "?" appears only when the
                // group has no route.
                val routeLabel = group?.route ?: "?"
                Text(
                    text = routeLabel,
                    color = BloodRed,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Black
                )
            } else if (isCheckedIn) {
                Text(
                    text = "START",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            } else {
                // The logo covers no user, roles other than the three handled above, and
                // participants who are neither walking nor checked in.
                Image(
                    painter = painterResource(Res.drawable.logonew12),
                    contentDescription = "Dashboard",
                    modifier = Modifier.size(50.dp)
                )
            }
        }
    }
}

/**
 * Stacks an icon over a small label in one column, with the whole column clickable. The label also
 * serves as the icon's content description.
 */
@Composable
private fun BottomBarItem(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier.clickable { onClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(26.dp),
            tint = Color.White
        )
        Text(
            text = label,
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
