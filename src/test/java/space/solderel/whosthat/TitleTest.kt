/*
 * Drives MainActivity through a Compose test rule under Robolectric. It opens titles, waits for
 * cast to load, makes loads fail with a refused credential and retries them, and walks the season
 * and episode picker. It also toggles the watched mark and steps back through screens. The helpers
 * open, waitForText, click and back all act on the activity rule.
 */
package space.solderel.whosthat

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TitleTest {
    /**
     * Order 0 makes this the outer rule, so StoredKey is set up before the activity at order 1
     * launches and is torn down after it.
     */
    @get:Rule(order = 0) val stored = StoredKey(StandIn.KEY)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The count in brackets matches the three regulars shown once an episode is picked.
     */
    private val seriesCast = "SERIES CAST (3). PICK A SEASON AND EPISODE FOR GUEST STARS"

    /**
     * Returns a Boolean instead of asserting, so it can be polled inside waitUntil without
     * throwing.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test fun moviePageShowsItsCastRetriesAndOpensAPersonInContext() {
        rule.open("harbor", "Harbor Lights (2015)")
        // Loaded with a key TMDB refuses, then again with the right one.
        store().cred = "not-a-key"
        Tmdb.cred = "not-a-key"
        rule.waitForText("TMDB didn't accept that key or token.")
        store().cred = StandIn.KEY
        Tmdb.cred = StandIn.KEY
        // Try again reloads the page with the restored key, and the cast header then shows four
        // members.
        rule.click("Try again")
        rule.waitForText("CAST (4)")
        rule.onNodeWithText("2015  ·  Movie").assertIsDisplayed()
        rule.onNodeWithText("A harbour town waits for a ship that never comes.").assertIsDisplayed()
        rule.onNodeWithText("Captain Ray").assertIsDisplayed()
        rule.click("Ben Okafor")
        // A person opened from a title's cast shows text tied to that title.
        rule.waitForText("About 43 in Harbor Lights (2015)")
    }

    @Test fun showPicksASeasonAndAnEpisodeForItsGuestStars() {
        rule.open("valley", "Quiet Valley (2018)")
        rule.waitForText(seriesCast)
        // Whole series is the default selection, and season 0 is never offered as a chip.
        rule.onNodeWithText("Whole series").assertIsSelected()
        rule.onNodeWithText("Season 0").assertDoesNotExist()
        rule.click("Season 1")
        rule.waitForText("1. The Long Field")
        rule.onNodeWithText("Season 1").assertIsSelected()
        // Picking a season lists its episodes but leaves the episode filter on All.
        rule.onNodeWithText("All").assertIsSelected()
        // The episode's cast first fails to load, then loads on a retry.
        Tmdb.cred = "not-a-key"
        rule.click("2. Rain")
        rule.waitForText("TMDB didn't accept that key or token.")
        Tmdb.cred = StandIn.KEY
        rule.click("Try again")
        rule.waitForText("GUEST STARS IN THIS EPISODE (2)")
        rule.onNodeWithText("Old Woman").assertIsDisplayed()
        rule.onNodeWithText("REGULARS (3)").assertIsDisplayed()
        // While an episode is chosen, guest stars and regulars replace the series cast header.
        rule.onNodeWithText(seriesCast).assertDoesNotExist()
        rule.click("3. Harvest")
        // Switching episodes reloads asynchronously, so this polls for up to ten seconds until the
        // guest header for episode 2 goes and REGULARS stays.
        rule.waitUntil(10_000) { shown("REGULARS (3)") && !shown("GUEST STARS IN THIS EPISODE (2)") }
        rule.click("All")
        rule.waitForText(seriesCast)
        rule.click("Whole series")
        // Whole series hides the episode picker.
        rule.onNodeWithText("EPISODE").assertDoesNotExist()
        rule.click("Carl Jensen")
        rule.waitForText("About 28 in Quiet Valley (2018)")
    }

    @Test fun watchedMarkIsStoredUndoneAndCounted() {
        rule.open("harbor", "Harbor Lights (2015)")
        rule.waitForText("Mark as watched")
        rule.click("Mark as watched")
        // The mark is saved in store() under type "movie" and id 101 by the time the click
        // returns.
        assertTrue(store().isWatched("movie", 101))
        // Tapping the watched label clears the mark, so the stored set becomes empty.
        rule.click("✓ Watched")
        rule.onNodeWithText("Mark as watched").assertIsDisplayed()
        assertEquals(emptySet<String>(), store().watched())
        rule.click("Mark as watched")
        rule.back()
        rule.click("☰")
        // The menu count reflects the single re-added mark.
        rule.onNodeWithText("You have 1 titles marked as watched.").assertIsDisplayed()
    }

    @Test fun backReturnsOneScreenAtATime() {
        rule.open("harbor", "Harbor Lights (2015)")
        rule.waitForText("CAST (4)")
        rule.click("Ada Marsh")
        rule.waitForText("Born in Leeds, England")
        rule.back()
        rule.waitForText("CAST (4)")
        // The on-screen arrow leaves the title for the home screen, and a system back from there
        // finishes the activity.
        rule.click("←")
        rule.onNodeWithText("RECENT").assertIsDisplayed()
        rule.back()
        assertTrue(rule.activity.isFinishing)
    }
}
