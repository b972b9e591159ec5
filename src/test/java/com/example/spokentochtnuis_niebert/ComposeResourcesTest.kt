/*
 * The test composes a packaged drawable and two texts that use the app's custom font families. It
 * then checks that the image was laid out with a nonzero width and that the text in
 * WelkomFontFamily is displayed.
 */
package com.example.spokentochtnuis_niebert

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.unit.dp
import com.example.spokentochtnuis_niebert.ui.theme.ScaryFontFamily
import com.example.spokentochtnuis_niebert.ui.theme.WelkomFontFamily
import org.jetbrains.compose.resources.painterResource
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quaronex.shared.generated.resources.Res
import quaronex.shared.generated.resources.home

@RunWith(RobolectricTestRunner::class)
class ComposeResourcesTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun packagedImagesAndFontsLoad() {
        rule.setContent {
            Column {
                // The tag lets the test find the image node, because the image has no content
                // description to match on.
                Image(painterResource(Res.drawable.home), null, Modifier.testTag("image"))
                Text("Boe", fontFamily = ScaryFontFamily)
                Text("Welkom", fontFamily = WelkomFontFamily)
            }
        }
        rule.waitForIdle()
        // The image's bounds come from the painter's intrinsic size, so a nonzero width depends on
        // the resource having been decoded.
        val bounds = rule.onNodeWithTag("image").getBoundsInRoot()
        assertTrue("the image has its size, so it was read", bounds.right - bounds.left > 0.dp)
        // Only the WelkomFontFamily text is asserted; the ScaryFontFamily text is composed
        // alongside it but not checked.
        rule.onNodeWithText("Welkom").assertIsDisplayed()
    }
}
