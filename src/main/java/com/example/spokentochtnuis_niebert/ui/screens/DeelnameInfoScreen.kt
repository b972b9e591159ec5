/*
 * Renders a full-screen information page: a black-to-dark-red gradient, a dimmed cropped image
 * over it, a centred title header, a scrollable list of titled text blocks, and a back button
 * overlaid in the top-left corner. DeelnameInfoScreen builds the layout and hands each block to
 * InfoSection, which gives every block the same styling. The only way out of the screen is onBack,
 * which runs when the overlaid button is clicked. Box children are drawn in declaration order, so
 * the button is declared last to sit above the scrolling list.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.spokentochtnuis_niebert.ui.components.OrangeNavButton
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily

import org.jetbrains.compose.resources.painterResource

import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.scheuren

/**
 * The caller's modifier is applied only to the outer Box. In the header, the 60dp Spacer plus the
 * title's weight(1f) centre the title in the width left after the spacer, not in the full row.
 * That keeps the title from sitting under the overlaid back button. The list's 120dp bottom
 * content padding leaves empty space after the last section, so it can scroll up past the screen's
 * lower edge.
 */
@Composable
fun DeelnameInfoScreen(modifier: Modifier = Modifier, onBack: () -> Unit) {
    // Gradient achtergrond
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202))))
    ) {
        // 1. Achtergrondafbeelding
        Image(
            painter = painterResource(Res.drawable.scheuren),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.3F
        )

        // 2. Hoofdcontent
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            // Header met titel
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Ruimte voor de back-button links
                Spacer(Modifier.width(60.dp))
                // Gecentreerde titel
                Text(
                    "INFORMATIE",
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                )
            }

            // Scrollbare tekst voor de regels en info
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize(),
                contentPadding = PaddingValues(
                    start = 16.dp,
                    end = 16.dp,
                    top = 8.dp,
                    bottom = 120.dp
                )
            ) {
                // Each section is its own lazy item, so it is composed only when it scrolls into
                // view.
                item {
                    // The "\n" in the text forces a hard line break inside one Text instead of a
                    // second section.
                    InfoSection(
                        title = "DE DOCENTEN",
                        text = "Anna Voorbeeld en Piet Proef\nHet Voorbeeldcollege - 2026"
                    )
                }

                // The sections appear in the order their item blocks are declared, so moving a
                // block reorders the screen.
                item {
                    // The fragments are joined with "+" into one string, and each "\n\n" renders
                    // as a blank line between paragraphs.
                    InfoSection(
                        title = "DE VERHALEN",
                        text = "Drie locaties. Drie verhalen. Een nacht vol sfeer.\n\n" +
                                "Station Wolfheze Luie kat\n" +
                                "Het Hellias Plenkie eter\n" +
                                "Theetuin Groenendaal Onthoofde Wieland\n\n" +
                                "Start bij Station Wolfheze: daar is sowieso iemand (A Nachtwachter?) die je de weg wijst!\n\n" +
                                "Maar voor alle locaties geldt: leef je in en denk: had Femke dit niet zo enigszins ook geschreven?"
                    )
                }

                item {
                    // Long text with no newlines simply wraps to the list's width minus its 16dp
                    // side padding.
                    InfoSection(
                        title = "VERANTWOORDE SPOKEN",
                        text = "Deze wandeling bevat spanning en sfeer, maar geen keiharde horror of bloederige verhalen. " +
                                "Het is bedoeld voor mensen die houden van avontuurlijke verhalen in het donker."
                    )
                }

                item {
                    // Newlines appear only where "\n" is written; adjacent fragments without one
                    // continue on the same line.
                    InfoSection(
                        title = "ANTWOORDEN?",
                        text = "Nee, jullie achterlijke stelletje. Denken.\n\n" +
                                "Dit is een WANDELING, stuur je klasgenoot ook niet zijn afstudeeronderzoek waarvoor ze wekenlag niet zijn gaan snorken." +
                                "Dus.... Het is een wandeling...DENKEN. OVER. JE.CONTEXT. SAMENWERKEN. NADENKEN. CREATIEF ZIJN. DURVEN. MOETEN. DENKEN\n\n" +
                                "Enne, óf je mag het aan een ChatBot vragen, als je hem level 4 bereikt!"
                    )
                }
            }
        }

        // 3. De terugknop
        OrangeNavButton(
            icon = null,
            isLeft = true,
            onClick = onBack,
            modifier = Modifier
                .statusBarsPadding()
                .padding(16.dp)
                .align(Alignment.TopStart)
        )
    }
}

/**
 * The space between sections comes from this Column's 24dp bottom padding, since the LazyColumn
 * sets no vertical arrangement. Changing it changes the gap after every section, including the
 * last.
 */
@Composable
fun InfoSection(title: String, text: String) {
    Column(modifier = Modifier.padding(bottom = 24.dp)) {
        // The title's 8dp bottom padding is the only gap between a heading and its body text.
        Text(
            text = title,
            color = BloodRed,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // A 24sp line height on 16sp text gives 1.5× line spacing, and no line limit is set, so
        // the whole text always wraps and shows in full.
        Text(
            text = text,
            color = Color.LightGray,
            fontSize = 16.sp,
            lineHeight = 24.sp
        )
    }
}
