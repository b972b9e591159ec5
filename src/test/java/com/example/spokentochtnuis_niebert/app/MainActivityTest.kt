/*
 * Checks how the main activity starts under Robolectric: the home countdown and bottom bar, the
 * exit dialog on back, drawer navigation, and the guest route into the login screen. Each test
 * launches through AppTest and then acts on the Compose tree. Settings that the first screen reads
 * are written before launch.
 */
package com.example.spokentochtnuis_niebert.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    @Test
    fun startsOnHomeWithTheCountdownAndTheBottomBar() {
        runBlocking { db.collection("settings").document("general").set(mapOf("tourDate" to daysFromNow(12)), merge = true) }
        launch()

        waitForText("12 DAGEN")
        for (item in listOf("FAQ", "CONTACT", "ALBUM", "MEER")) {
            compose.onNodeWithContentDescription(item).assertIsDisplayed()
        }
    }

    @Test
    fun backOnHomeAsksBeforeLeaving() {
        val app = launch()

        // pressBackUnconditionally is needed because back on home may leave the app, which plain
        // pressBack reports as a failure.
        Espresso.pressBackUnconditionally()
        compose.onNodeWithText("De spoken zijn los!").assertIsDisplayed()
        compose.onNodeWithText("AFSLUITEN").performClick()

        // Confirming with AFSLUITEN must finish the activity, not just close the dialog.
        app.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun theDrawerOpensAndItsItemsNavigate() {
        launch()

        openDrawer()
        compose.onNodeWithText("NIEUWS").performClick()
        waitForText("Nog geen nieuws", substring = true)

        compose.onNodeWithContentDescription("Terug").performClick()
        openDrawer()
        compose.onNodeWithText("INLOGGEN").performClick()
        compose.onNodeWithText("Inloggen").assertIsDisplayed()
    }

    @Test
    fun aGuestsCentreButtonLeadsToTheLoginScreen() {
        launch()

        // With nobody signed in, the centre Dashboard button leads to the login screen, recognised
        // here by its forgot-password link.
        compose.onNodeWithContentDescription("Dashboard").performClick()

        compose.onNodeWithText("Wachtwoord vergeten?").assertIsDisplayed()
    }
}
