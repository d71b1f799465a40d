/*
 * UI tests of first-run setup, with no key stored. They walk the five steps, checking the sign-up
 * and API-settings links, Copy with its toast, and Back. They then check that "Test & save" stays
 * disabled until there is non-blank text, and that a key TMDB rejects shows an error, keeps the
 * user on step 5 and stores nothing. A key TMDB accepts is stored, opens Home and removes setup
 * from the back stack.
 */
package space.solderel.whosthat

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SetupTest {
    /**
     * A null key means StoredKey writes nothing, as on a first run.
     */
    @get:Rule(order = 0) val stored = StoredKey(null)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * This reads the next intent the activity started, as its action and data joined by a space,
     * for comparison with the expected link.
     */
    private fun opened() = shadowOf(rule.activity).nextStartedActivity.let { it.action + " " + it.dataString }

    @Test fun firstRunWalksTheSetupSteps() {
        rule.onNodeWithText("Set up Who's That").assertIsDisplayed()
        rule.onNodeWithText("Welcome").assertIsDisplayed()
        rule.click("Let's go")
        rule.click("Open TMDB sign up")
        assertEquals(Intent.ACTION_VIEW + " https://www.themoviedb.org/signup", opened())
        rule.click("Next")
        rule.click("Open TMDB API settings")
        assertEquals(Intent.ACTION_VIEW + " https://www.themoviedb.org/settings/api", opened())
        rule.click("Next")
        // Index 1 picks the second Copy button on step 3, the one that copies the app name.
        rule.onAllNodesWithText("Copy")[1].performClick()
        assertEquals("Who's That", rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())
        // Back on step 3 returns to step 2.
        rule.click("Back")
        rule.onNodeWithText("Step 2: Open the API page").assertIsDisplayed()
        // Three more Nexts reach step 5, which is the last step and so has no Next button.
        repeat(3) { rule.click("Next") }
        rule.onNodeWithText("Step 5: Paste your code").assertIsDisplayed()
        rule.onNodeWithText("Next").assertDoesNotExist()
    }

    @Test fun keyIsCheckedWithTmdbBeforeItIsStored() {
        rule.walkToKeyStep()
        val save = rule.onNodeWithText("Test & save")
        save.assertIsNotEnabled()
        // Pasting a single space must not enable saving.
        clip(" ")
        rule.click("Paste")
        save.assertIsNotEnabled()
        // A well-formed 32-character key that TMDB rejects leaves the stored key as "".
        rule.saveKey("ffffffffffffffffffffffffffffffff")
        rule.waitForText("That code didn't work", substring = true)
        rule.onNodeWithText("Step 5: Paste your code").assertIsDisplayed()
        assertEquals("", store().cred)
        // Clear empties the pasted code, which disables "Test & save" again.
        rule.click("Clear")
        save.assertIsNotEnabled()
        rule.saveKey(StandIn.KEY)
        rule.waitForText("WHO'S ")
        assertEquals(StandIn.KEY, store().cred)
        // Setup is gone from the stack: back leaves the app.
        rule.back()
        assertTrue(rule.activity.isFinishing)
    }
}
