/*
 * UI tests of the Home search, run against MainActivity with StandIn.KEY stored. They cover the
 * hits and the Actors and Shows & Movies filters, the empty-result and bad-key messages, and the
 * clear button. They show that a reply to an outdated search does not surface as an error, that
 * tapping a hit opens a person or title page, and that opened hits persist as a recent list until
 * Clear.
 */
package space.solderel.whosthat

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0) val stored = StoredKey(StandIn.KEY)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val hint = "Type the name of the movie or show you're watching."

    /**
     * performTextReplacement replaces the whole field, so each call is a fresh query, not an
     * append.
     */
    private fun search(q: String) = rule.onNode(hasSetTextAction()).performTextReplacement(q)

    @Test fun searchShowsHitsFiltersThemAndSaysWhyWhenNone() {
        // A query that is only one letter wrapped in spaces leaves the hint in place rather than
        // searching.
        search(" a ")
        rule.onNodeWithText(hint).assertIsDisplayed()
        search("ar")
        rule.waitForText("Ada Marsh")
        rule.onNodeWithText("Actor, Harbor Lights, Quiet Valley").assertIsDisplayed()
        rule.onNodeWithText("Harbor Lights (2015)").assertIsDisplayed()
        rule.onNodeWithText("Orchard Lane").assertIsDisplayed()
        // The Actors filter keeps people such as June Park and hides titles; Shows & Movies does
        // the opposite.
        rule.click("Actors")
        rule.onNodeWithText("June Park").assertIsDisplayed()
        rule.onNodeWithText("Harbor Lights (2015)").assertDoesNotExist()
        rule.click("Shows & Movies")
        rule.onNodeWithText("The Glass Orchard (2019)").assertIsDisplayed()
        rule.onNodeWithText("Ada Marsh").assertDoesNotExist()
        search("valley")
        rule.waitForText("Quiet Valley (2018)")
        rule.onNodeWithText("TV show").assertIsDisplayed()
        // The no-match message depends on the filter: "Nothing matches that." by default, and an
        // actors-specific line under Actors.
        search("zzz")
        rule.waitForText("Nothing matches that.")
        rule.click("Actors")
        rule.onNodeWithText("No actors match that name.").assertIsDisplayed()
        // Setting a key TMDB rejects makes the next search show the key error.
        Tmdb.cred = "not-a-key"
        search("ada")
        rule.waitForText("TMDB didn't accept that key or token.")
        // The ✕ button empties the field, which brings back the hint.
        rule.click("✕")
        rule.onNodeWithText(hint).assertIsDisplayed()
    }

    /**
     * Two searches go out: the first is answered only after the second has arrived, and the second
     * is held until the end. The late first answer lands after its effect is cancelled; the screen
     * must show no error text and still say "Loading..." for the held second search.
     */
    @Test fun typingOnWhileASearchIsOutShowsNoError() {
        // A server that answers the first search only once the second comes, and holds the second.
        val calls = AtomicInteger()
        val second = CountDownLatch(1)
        val done = CountDownLatch(1)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A cached pool lets both handlers block at once. With a single thread, the first
            // handler would wait on `second` forever, because the second request could never run
            // to count it down.
            executor = Executors.newCachedThreadPool()
            createContext("/") { ex ->
                if (calls.incrementAndGet() == 1) second.await() else { second.countDown(); done.await() }
                val body = """{"results":[]}""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
        }
        // The current base address is saved, so the finally block can restore it for later tests.
        val api = System.getProperty("tmdb.api")
        try {
            // Port 0 asked the system for a free port, and server.address gives back the one it
            // picked.
            System.setProperty("tmdb.api", "http://127.0.0.1:${server.address.port}/3")
            server.start()
            search("ada")
            rule.waitUntil(10_000) { calls.get() == 1 }
            search("adam")
            rule.waitUntil(10_000) { calls.get() == 2 }
            // The first search's answer lands in its cancelled effect, which shows no error.
            Thread.sleep(1000)
            rule.waitForIdle()
            rule.onNodeWithText("The coroutine scope left the composition").assertDoesNotExist()
            rule.onNodeWithText("Loading...").assertIsDisplayed()
        } finally {
            System.setProperty("tmdb.api", api)
            // done is released before stop, so the held handler can finish and its thread is not
            // left blocked.
            done.countDown()
            server.stop(0)
        }
    }

    @Test fun tappingAHitOpensItsPage() {
        rule.open("ada", "Ada Marsh")
        rule.waitForText("Born in Leeds, England")
        rule.back()
        rule.open("harbor", "Harbor Lights (2015)")
        rule.waitForText("CAST (4)")
    }

    /**
     * Each opened hit goes into the Store, newest first, so Harbor Lights comes before Ada Marsh.
     * Recreating the activity shows that the list is read back from storage, and Clear empties
     * both the screen and the Store.
     */
    @Test fun openedHitsAreListedAsRecentUntilCleared() {
        rule.open("ada", "Ada Marsh")
        rule.back()
        rule.open("harbor", "Harbor Lights (2015)")
        rule.back()
        rule.onNodeWithText("RECENT").assertIsDisplayed()
        assertEquals(listOf("Harbor Lights", "Ada Marsh"), store().recent().map { it.title })
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Ada Marsh").assertIsDisplayed()
        rule.onNodeWithText("Harbor Lights (2015)").assertIsDisplayed()
        rule.click("Clear")
        rule.onNodeWithText(hint).assertIsDisplayed()
        assertEquals(emptyList<Tmdb.Hit>(), store().recent())
    }
}
