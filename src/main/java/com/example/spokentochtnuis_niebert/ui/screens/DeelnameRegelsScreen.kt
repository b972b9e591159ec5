/*
 * Shows a full-screen page of participation rules: a black-to-dark-red gradient, a faded crack
 * image stretched over it, a centred title, and a scrolling list of rule entries, with a back
 * button laid over the top-left corner. The list is built from RuleItem, a bold title above a body
 * text, and RuleText, a single paragraph for the intro and closing lines. The caller supplies
 * onBack, which the button calls when tapped.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
 * The modifier parameter applies only to the outer Box; every child builds its own Modifier from
 * scratch.
 */
@Composable
fun DeelnameRegelsScreen(
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    // Box draws its children in order: the image, then the column, then the navigation button.
    // Because the button comes last, it sits above the list and receives taps where they overlap.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color.Black, Color(0xFF2A0202)))),
        contentAlignment = Alignment.TopStart
    ) {
        // 1. Achtergrond Asset
        Image(
            painter = painterResource(Res.drawable.scheuren),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.3f
        )

        // statusBarsPadding pushes the title and list below the system status bar. The button
        // applies the same padding on its own, so the two stay level.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 2. Titel
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Linker spacer voor 60dp om ruimte te laten voor de knop
                Spacer(Modifier.width(60.dp))

                // The 60dp spacer keeps the title clear of the back button, and weight(1f) gives
                // the text all remaining width. With no matching spacer on the right, the title's
                // centre shifts 30dp right of the screen centre. On a 400dp-wide row, the text
                // spans 60 to 400, so its centre is at 230 instead of 200.
                Text(
                    text = "REGELS",
                    modifier = Modifier
                        .weight(1f), // Neemt de resterende ruimte in
                    color = BloodRed,
                    fontSize = 42.sp,
                    fontFamily = ScaryFontFamily,
                    textAlign = TextAlign.Center
                )
            }

            // 3. De Inhoud
            LazyColumn(
                contentPadding = PaddingValues(bottom = 100.dp),
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {
                // Items are shown in the order they are declared here. The rule numbers are part
                // of each title string and are not computed, so inserting or removing a rule means
                // renumbering the titles by hand. The 100dp bottom content padding lets the last
                // line scroll up away from the bottom edge.
                item { RuleText("Lees de onderstaande regels goed door voordat je aan de tocht deelneemt.") }
                item { RuleItem("1. Blijf bij je groep", "Loop altijd samen met je groep en raak elkaar niet kwijt.") }
                item { RuleItem("2. Volg het pad", "Blijf op de aangegeven route en betreed geen afgesloten gebieden.") }
                item { RuleItem("3. Niet aanraken", "Raak de acteurs en de decorstukken niet aan.") }
                item { RuleItem("4. Instructies", "Volg altijd de aanwijzingen van de medewerkers ter plaatse op.") }
                item { RuleItem("5. Geen rennen", "Ren niet tijdens de tocht, ook niet als je schrikt.") }
                item { RuleItem("6. Verlichting", "Gebruik geen zaklampen of telefoonlampen tenzij dit wordt toegestaan.") }
                item { RuleItem("7. Beeldmateriaal", "Filmen en fotograferen tijdens de tocht is niet toegestaan.") }
                item { RuleItem("8. Alcohol en drugs", "Deelname onder invloed van alcohol of drugs is niet toegestaan.") }
                item { RuleItem("9. Gezondheid", "Twijfel je over je gezondheid, overleg dan vooraf met de organisatie.") }
                item { RuleItem("10. Stoppen", "Wil je stoppen, meld dit dan direct bij een medewerker.") }
                item { RuleItem("11. Eigen risico", "Deelname aan de tocht is geheel op eigen risico.") }
                item { RuleText("Veel plezier en vooral veel griezelplezier!") }
            }
        }

        // 4. Navigatieknop Linksboven
        OrangeNavButton(
            null,
            true,
            onBack,
            Modifier
                .statusBarsPadding()
                .padding(16.dp)
                .align(Alignment.TopStart)
        )
    }
}

/**
 * Each entry has 8dp vertical padding, so two adjacent entries end up 16dp apart.
 */
@Composable
fun RuleItem(title: String, body: String) {
    Column(
        modifier = Modifier.padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = ScaryFontFamily)
        Spacer(Modifier.height(4.dp))
        // The body uses the same size, colour and line height as RuleText, so the intro and
        // closing lines match the rule bodies.
        Text(text = body, color = Color.LightGray, fontSize = 14.sp, lineHeight = 20.sp)
    }
}

@Composable
fun RuleText(text: String) {
    // Padding is applied to the Text itself, matching the 8dp vertical spacing of RuleItem so the
    // rhythm of the list stays even.
    Text(text = text, color = Color.LightGray, fontSize = 14.sp, lineHeight = 20.sp, modifier = Modifier.padding(vertical = 8.dp))
}
