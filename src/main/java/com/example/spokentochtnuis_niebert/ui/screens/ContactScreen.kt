package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

import org.jetbrains.compose.resources.painterResource

import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.ic_brand_chrome
import quaronex.shared.generated.resources.ic_brand_facebook
import quaronex.shared.generated.resources.ic_brand_instagram
import quaronex.shared.generated.resources.ic_brand_mail
import quaronex.shared.generated.resources.ic_brand_messenger
import quaronex.shared.generated.resources.ic_brand_whatsapp

/**
 * Contact-scherm met verschillende doorklikbare kaarten voor contact via WhatsApp, Facebook, etc.
 * Elke kaart is voorzien van een icoon en tekstbeschrijving.
 *
 * @param modifier Optionele modifier voor aanpassing van layout
 * @param onBack Callback voor terugnavigatie
 */
@Composable
fun ContactScreen(modifier: Modifier = Modifier, onBack: () -> Unit){
    // Scrollstatus voor verticale scrollbare layout
    val scrollState = rememberScrollState()
    // Opent de adressen van de kaarten buiten de app
    val uriHandler = LocalUriHandler.current

    // Later children of a Box are drawn on top, so the Home button declared after the Column
    // overlays the title bar at its top-left corner. Keep it last, or it would be drawn under the
    // content.
    Box(
        modifier = modifier
            .fillMaxSize()
            // Achtergrondverloop van zwart naar donkerrood
            .background(
                Brush.verticalGradient(
                    colors = listOf(Color.Black, Color(0xFF2A0202))
                )
            )
    ) {
        // Only the inner Column scrolls, so the title row above it stays fixed while the cards
        // move beneath it.
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // Titelbalk met paddingruimte voor statusbalk
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(top = 16.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title row uses statusBarsPadding plus 16dp top padding, the same offset as
                // the Home button, so the title and the button start at the same height. The title
                // is centred over the full width, so the button overlaps its left side.
                Text(
                    text = "CONTACT",
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
            }

            // Hoofdinhoud scrollbaar met contactkaarten
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .verticalScroll(scrollState)
                    .padding(bottom = 160.dp) // Extra ruimte onderaan
            ) {
                // Introductietekst boven de kaarten
                Text(
                    text = "Heb je vragen of opmerkingen? \nNeem gerust contact met ons op!",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 32.dp),
                    color = Color.LightGray,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )

                // Contactkaarten voor verschillende platformen of kanalen
                ContactCard(
                    title = "WhatsApp",
                    description = "Stuur ons een appje",
                    icon = painterResource(Res.drawable.ic_brand_whatsapp),
                    onClick = { }
                )

                // There is a 16dp gap between every pair of cards. The last card has no gap after
                // it, because the bottom padding of the scroll content provides that space.
                Spacer(Modifier.height(16.dp))

                ContactCard(
                    title = "Messenger",
                    description = "Stuur ons een berichtje",
                    icon = painterResource(Res.drawable.ic_brand_messenger),
                    onClick = { }
                )

                Spacer(Modifier.height(16.dp))

                ContactCard(
                    title = "Facebook",
                    description = "Volg ons op Facebook",
                    icon = painterResource(Res.drawable.ic_brand_facebook),
                    onClick = { }
                )

                Spacer(Modifier.height(16.dp))

                ContactCard(
                    title = "Instagram",
                    description = "Volg ons op Instagram",
                    icon = painterResource(Res.drawable.ic_brand_instagram),
                    onClick = { }
                )

                Spacer(Modifier.height(16.dp))

                // The address is the only description that sets its own size. At 12sp instead of
                // the 14sp default, more characters fit on the single line before the ellipsis
                // cuts it off.
                ContactCard(
                    title = "E-mail",
                    description = "contact@mail.example",
                    icon = painterResource(Res.drawable.ic_brand_mail),
                    descriptionFontSize = 12.sp,
                    onClick = { uriHandler.openUri("mailto:contact@mail.example") }
                )

                Spacer(Modifier.height(16.dp))

                // This is the last card. The 160dp bottom padding is applied inside
                // verticalScroll, so it adds scrollable empty space after this card rather than
                // shrinking the viewport.
                ContactCard(
                    title = "Website",
                    description = "www.site.example",
                    icon = painterResource(Res.drawable.ic_brand_chrome),
                    onClick = { uriHandler.openUri("https://www.site.example") }
                )
            }
        }

        // Oranje navigatieknop (bijv. om terug naar startscherm of hoofdmenu te gaan)
        OrangeNavButton(
            icon = Icons.Default.Home,
            onClick = onBack,
            modifier = Modifier
                .statusBarsPadding()  // Ruimte onder de statusbalk
                .padding(16.dp)  // Marge rondom de knop
                .align(Alignment.TopStart)  // Plaatst de knop linksboven
        )
    }
}

/**
 * Herbruikbare klikbare kaart voor contactmogelijkheden met een icoon.
 *
 * @param title De naam van het kanaal (bijv. WhatsApp)
 * @param description Een korte omschrijving (bijv. "Stuur ons een appje")
 * @param icon Het icoon dat bij deze kaart getoond moet worden
 * @param descriptionFontSize Optioneel lettertype voor de beschrijving (standaard 14sp)
 * @param onClick Callback voor klikactie
 */
@Composable
fun ContactCard(
    title: String,
    description: String,
    icon: Painter,
    descriptionFontSize: TextUnit = 14.sp,
    onClick: () -> Unit
) {
    // The clickable modifier covers the whole card. The onClick passed in runs for a tap anywhere
    // on the icon or the text.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick), // Maak de kaart klikbaar
        shape = RoundedCornerShape(12.dp), // Afgeronde hoeken
        colors = CardDefaults.cardColors(
            containerColor = Color.DarkGray.copy(alpha = 0.4f) // Transparante grijze background
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        // Padding is applied before fillMaxWidth, so the content width is the card width minus
        // 40dp.
        Row(
            modifier = Modifier
                .padding(20.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Toon het icoon links
            Image(
                painter = icon,
                contentDescription = title,
                modifier = Modifier.size(40.dp),
                contentScale = ContentScale.Fit
            )

            // This 20dp gap matches the card's inner padding, so the icon has equal space on all
            // sides: 40dp icon plus 20dp on each side.
            Spacer(Modifier.width(20.dp))

            // Titel en beschrijving onder elkaar
            Column {
                // The title has no line limit, so a long title wraps and makes the card taller.
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // The description always stays on one line. Longer text is cut with an ellipsis
                // instead of wrapping.
                Text(
                    text = description,
                    color = Color.Gray,
                    fontSize = descriptionFontSize,
                    overflow = TextOverflow.Ellipsis, // Truncate with ellipsis if too long
                    maxLines = 1 // Limit the text to one line
                )
            }
        }
    }
}
