/*
 * The test launches MainActivity, waits for the UI to settle, and walks the semantics tree level
 * by level to collect every text that lies horizontally within the root's bounds. It prints those
 * texts, then draws the activity's decor view into a bitmap and writes that bitmap as a PNG.
 */
package com.example.spokentochtnuis_niebert

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app: MainActivity under Robolectric, the host of this Android code here. It prints the texts that the
 * first screen shows and saves a screenshot of it to target/app-start.png.
 * Run with: mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        ActivityScenario.launch(MainActivity::class.java).use { app ->
            compose.waitForIdle()
            // The pause gives work that waitForIdle does not track time to progress before the
            // second wait.
            Thread.sleep(500)
            compose.waitForIdle()
            // Each step of the sequence is the list of all children of the previous level, and an
            // empty level ends it. The filter drops nodes that lie entirely left or right of the
            // root's bounds, so only texts inside the visible width are listed.
            val texts = compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
                generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                    .filter { it.boundsInRoot.right > 0 && it.boundsInRoot.left < root.boundsInRoot.right }
                    .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }.toList()
            }
            println("== The first screen shows:")
            texts.forEach { println(it) }
            val file = File("target/app-start.png")
            app.onActivity { activity ->
                val view = activity.window.decorView
                // The bitmap matches the decor view's size. Under the native graphics mode the
                // draw call renders real pixels into it.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("== Screenshot: ${file.absolutePath}")
        }
    }
}
