package space.solderel.whosthat

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText

/** Starts the TMDB stand-in (stubs/tmdb.py) once for the test JVM on a free port, points Tmdb's two
 *  base addresses at it and stops it when the JVM ends. KEY and TOKEN are the ones its data accepts. */
object StandIn {
    const val KEY = "0123456789abcdef0123456789abcdef"
    const val TOKEN = "eyJ-stand-in-read-access-token"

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

/** Waits for TMDB answers, which come back off the main thread. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
