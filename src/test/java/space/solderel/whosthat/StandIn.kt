package space.solderel.whosthat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/** Starts the TMDB stand-in (stubs/tmdb.py) once for the test JVM on a free port, points Tmdb's two
 *  base addresses at it and stops it when the JVM ends. KEY and TOKEN are the ones its data accepts. */
object StandIn {
    const val KEY = "0123456789abcdef0123456789abcdef"
    const val TOKEN = "eyJ-stand-in-read-access-token-for-tests"

    private val server: Process by lazy {
        ProcessBuilder("python3", "stubs/tmdb.py", "0").redirectErrorStream(true).start().also { p ->
            val port = p.inputStream.bufferedReader().readLine().trim()
            System.setProperty("tmdb.api", "http://127.0.0.1:$port/3")
            System.setProperty("tmdb.images", "http://127.0.0.1:$port/t/p/")
            Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        }
    }

    fun start() { server }
}

/** Runs before the activity starts: starts the stand-in and stores [key], as a user who set the
 *  app up before (none for a first run). */
class StoredKey(private val key: String?) : ExternalResource() {
    override fun before() {
        StandIn.start()
        if (key != null) store().cred = key
    }
}

fun store() = Store(RuntimeEnvironment.getApplication())

fun clip(text: String) =
    (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .setPrimaryClip(ClipData.newPlainText("test", text))

/** Waits for TMDB answers, which come back off the main thread. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun AndroidComposeTestRule<*, MainActivity>.back() {
    waitForIdle()
    runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
}

fun ComposeTestRule.click(text: String) = onNodeWithText(text).performClick()

/** Searches Home for [q] and opens the hit shown as [hit]. */
fun ComposeTestRule.open(q: String, hit: String) {
    onNode(hasSetTextAction()).performTextReplacement(q)
    waitForText(hit)
    click(hit)
}

/** From setup's Welcome step to the step where the key goes. */
fun ComposeTestRule.walkToKeyStep() {
    click("Let's go")
    repeat(4) { click("Next") }
}

/** Pastes [key] on the last setup step and saves it. */
fun ComposeTestRule.saveKey(key: String) {
    clip(key)
    click("Paste")
    click("Test & save")
}
