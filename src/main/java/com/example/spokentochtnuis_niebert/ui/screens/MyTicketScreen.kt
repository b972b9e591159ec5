/*
 * Shows the signed-in group's ticket, or a progress spinner while the group is still null. The
 * group id drives everything: it is encoded once into a barcode and once into a QR bitmap, both
 * cached per id, and the ticket card shows the name, a head count and the check-in status. An
 * effect watches the check-in flag and calls onCheckedIn once when it turns true while the screen
 * is open. Tapping the barcode opens a dialog with the larger QR image, and a home button drawn
 * over the header calls onBack.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily
import com.example.spokentochtnuis_niebert.util.BarcodeFactory

import org.jetbrains.compose.resources.painterResource

import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.logonew12

@Composable
fun MyTicketScreen(
    loggedInUser: User?, group: ParticipantGroup?, onBack: () -> Unit, onCheckedIn: () -> Unit = {}, modifier: Modifier = Modifier
) {
    val scrollState = rememberScrollState()
    val parchmentColor = Color(0xFFDCC6B0)
    val showQrPopup = remember { mutableStateOf(false) }

    // A null group maps to an empty string, so the two bitmap blocks below skip encoding until a
    // real id arrives.
    val scanContent = group?.id ?: ""

    // Keyed on scanContent, so the bitmaps are rebuilt only when the id changes, not on every
    // recomposition such as the popup toggle.
    val barcodeBitmap = remember(scanContent) {
        if (scanContent.isNotBlank()) BarcodeFactory.createBarcode(scanContent, 800, 250) else null
    }
    val qrBitmap = remember(scanContent) {
        if (scanContent.isNotBlank()) BarcodeFactory.createQRCode(scanContent, 512) else null
    }

    // This is remembered without a key, so it keeps the last seen status across recompositions and
    // group changes. A null group (still loading) has no status yet.
    val lastCheckedInState = remember { mutableStateOf(group?.isCheckedIn) }

    // The effect reruns only when isCheckedIn changes, and onCheckedIn fires only on a change from
    // false to true. A group that is already checked in when it first arrives starts the state at
    // true, so it never fires.
    LaunchedEffect(group?.isCheckedIn) {
        // Alleen afvuren als de status van FALSE naar TRUE gaat
        if (group?.isCheckedIn == true && lastCheckedInState.value == false) {
            // With the rule above: group arrives with false, later becomes true, so the callback
            // fires once; a later false then true fires it again.
            onCheckedIn()
        }
        // This update must come after the check, so the check compares the new flag with the
        // previous one; set first, it would always see equal values and never fire.
        lastCheckedInState.value = group?.isCheckedIn
    }

    Box(modifier = modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202)))), contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leaves room for the home button, which is drawn on top at the top-left corner of
                // the outer Box instead of inside this Row.
                Spacer(modifier = Modifier.width(60.dp))
                Text(
                    text = "MIJN TICKET", modifier = Modifier.weight(1f), color = BloodRed, fontSize = 42.sp,
                    fontFamily = ScaryFontFamily, textAlign = TextAlign.Center
                )
            }

            // The horizontal padding sits outside the scroll and the bottom padding inside it, so
            // 150dp of empty space is added to the end of the scrollable content rather than
            // shrinking the viewport.
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp).verticalScroll(scrollState).padding(bottom = 150.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Group is smart-cast to non-null inside this branch, which lets the ticket read
                // its fields directly.
                if (group != null) {
                    Text(text = "Toon deze code bij de entree", modifier = Modifier.padding(bottom = 32.dp), color = Color.LightGray, fontSize = 16.sp, textAlign = TextAlign.Center)

                    Box(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp), contentAlignment = Alignment.TopStart) {
                        Surface(modifier = Modifier.fillMaxWidth(), shape = TicketShape(), color = parchmentColor, shadowElevation = 12.dp) {
                            Column(modifier = Modifier.padding(vertical = 0.dp)) {
                                // The top and bottom edges draw dark half circles over the
                                // parchment, giving a notched, torn look.
                                HalfCircleTornEdge(isTop = true)

                                Column(modifier = Modifier.padding(horizontal = 32.dp, vertical = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(text = "SPOKENTOCHT 2026", color = Color(0xFF3E2723), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, fontFamily = ScaryFontFamily)
                                    Spacer(modifier = Modifier.height(24.dp))

                                    // The clip comes before clickable so the touch ripple follows
                                    // the 12dp rounded corners; the click only sets the flag the
                                    // dialog reads.
                                    Box(
                                        modifier = Modifier.fillMaxWidth()
                                            .background(Color.White, RoundedCornerShape(12.dp))
                                            .border(2.dp, Color(0xFF1B5E20), RoundedCornerShape(12.dp))
                                            .clip(RoundedCornerShape(12.dp))
                                            .clickable { showQrPopup.value = true }
                                            .padding(16.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // This is null when the id is blank, so the placeholder
                                        // text also covers a group with an empty id.
                                        if (barcodeBitmap != null) {
                                            Image(bitmap = barcodeBitmap, contentDescription = "Barcode", modifier = Modifier.fillMaxWidth().height(80.dp), contentScale = ContentScale.Fit)
                                        } else {
                                            Text(text = "Laden...", color = Color.Gray, fontSize = 12.sp)
                                        }
                                    }

                                    Spacer(modifier = Modifier.height(24.dp))
                                    Text(text = group.groupName.uppercase(), color = Color.Black, fontSize = 26.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif, textAlign = TextAlign.Center)
                                    Text(text = "№ ${group.id}", color = Color.DarkGray, fontSize = 16.sp, fontFamily = FontFamily.Monospace)

                                    Spacer(modifier = Modifier.height(30.dp))
                                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.Black.copy(alpha = 0.1f)))
                                    Spacer(modifier = Modifier.height(30.dp))

                                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                                            Text(text = "PERSONEN", color = Color.Gray, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                            // A positive actualMemberCount wins; otherwise the
                                            // number of listed names is shown, e.g. 0 and three
                                            // names gives 3.
                                            val displayCount = if (group.actualMemberCount > 0) group.actualMemberCount else group.memberNames.size
                                            Text(text = displayCount.toString(), color = Color.Black, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
                                        }
                                        // The weight overrides the 50dp width, so the three
                                        // children share the row equally and the size only fixes
                                        // the height.
                                        Image(painter = painterResource(Res.drawable.logonew12), contentDescription = null, modifier = Modifier.size(50.dp).weight(1f), contentScale = ContentScale.Fit)
                                        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                                            Text(text = "STATUS", color = Color.Gray, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                            // Checked-in groups show LIVE in green, others GELDIG
                                            // in blue.
                                            Text(text = if (group.isCheckedIn) "LIVE" else "GELDIG", color = if (group.isCheckedIn) Color(0xFF1B5E20) else Color(0xFF0D47A1), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
                                        }
                                    }
                                }
                                HalfCircleTornEdge(isTop = false)
                            }
                        }
                    }
                } else {
                    // Shown whenever group is null, which covers the wait before data loads.
                    Box(modifier = Modifier.fillMaxSize().padding(top = 100.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = BloodRed) }
                }
            }
        }
        // Declared after the Column, so it draws above the header and the scrolling content.
        OrangeNavButton(Icons.Default.Home, false, onBack, Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopStart))
    }

    // The dialog needs all three conditions; it closes on back or an outside tap through
    // onDismissRequest, and also when the QR card itself is tapped.
    if (showQrPopup.value && group != null && qrBitmap != null) {
        Dialog(onDismissRequest = { showQrPopup.value = false }) {
            Card(modifier = Modifier.size(320.dp), shape = RoundedCornerShape(24.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Box(modifier = Modifier.fillMaxSize().clickable { showQrPopup.value = false }.padding(24.dp), contentAlignment = Alignment.Center) {
                    Image(bitmap = qrBitmap, contentDescription = "QR code", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                }
            }
        }
    }
}

/**
 * Draws a row of near-black circles centred on the top or bottom edge of a 14dp strip, so only the
 * half that falls inside the strip shows against the ticket.
 */
@Composable
fun HalfCircleTornEdge(isTop: Boolean) {
    Canvas(modifier = Modifier.fillMaxWidth().height(14.dp)) {
        val radius = 7.dp.toPx()
        // Circles are 14dp wide and spaced 19.6dp apart, leaving a 5.6dp gap between neighbours.
        val spacing = radius * 2.8f
        // Truncated count of whole spacings across the width, e.g. 300dp / 19.6dp = 15.3 gives 15.
        val count = (size.width / spacing).toInt()

        // The range is inclusive, so count + 1 circles are drawn; with a 300dp width that is 16
        // circles, the last centred at 15 × 19.6 + 3.5 = 297.5dp, reaching past the right edge.
        for (i in 0..count) {
            drawCircle(
                color = Color.Black.copy(alpha = 0.95f), radius = radius,
                center = Offset(i * spacing + radius / 2, if (isTop) 0f else size.height)
            )
        }
    }
}
