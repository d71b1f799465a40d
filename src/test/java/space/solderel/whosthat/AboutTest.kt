/*
 * UI tests that launch MainActivity with StandIn.KEY already stored. They check that the launch
 * lands on Home and not setup, and that the About screen shows the version and the watched count
 * and opens the TMDB site. They also check that "Change my TMDB key" reaches setup: backing out
 * keeps the old key, while saving a new one replaces it both in the Store and in Tmdb.cred.
 */
package space.solderel.whosthat

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    /**
     * Order 0 makes the key stored before the order 1 rule starts the activity.
     */
    @get:Rule(order = 0) val stored = StoredKey(StandIn.KEY)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun launchWithAStoredKeyOpensOnHome() {
        rule.onNodeWithText("WHO'S ").assertIsDisplayed()
        rule.onNodeWithText("Set up Who's That").assertDoesNotExist()
    }

    @Test fun aboutShowsTheAppAndChangesTheKey() {
        rule.click("☰")
        rule.onNodeWithText("Version 1.1").assertIsDisplayed()
        rule.onNodeWithText("You have 0 titles marked as watched.").assertIsDisplayed()
        rule.click("Visit themoviedb.org")
        val visit = shadowOf(rule.activity).nextStartedActivity
        // The started intent is read from the activity's shadow, so no browser has to exist for
        // this check.
        assertEquals(Intent.ACTION_VIEW + " https://www.themoviedb.org", visit.action + " " + visit.dataString)
        rule.click("Change my TMDB key")
        rule.onNodeWithText("Set up Who's That").assertIsDisplayed()
        rule.click("←")
        rule.onNodeWithText("Version 1.1").assertIsDisplayed()
        // Leaving setup with the back arrow must not touch the stored key.
        assertEquals(StandIn.KEY, store().cred)
        rule.click("Change my TMDB key")
        rule.walkToKeyStep()
        rule.saveKey(StandIn.TOKEN)
        rule.waitForText("WHO'S ")
        assertEquals(StandIn.TOKEN, store().cred)
        // The new token must also reach the live Tmdb.cred, not only the Store.
        assertEquals(StandIn.TOKEN, Tmdb.cred)
    }
}
