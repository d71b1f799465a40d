/*
 * UI tests of the person page, with StandIn.KEY stored. People are reached either from a title's
 * cast or from search, and the entry point decides the default ordering: "Best known", with
 * watched credits first, from a title, and "Newest first" from search. The tests also cover the
 * header ages and roles, bio folding, the Movies and TV shows filters, folding of long credit
 * lists, credit rows that open titles, and error retry.
 */
package space.solderel.whosthat

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.text.TextLayoutResult
import java.time.LocalDate
import java.time.Period
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class PersonTest {
    @get:Rule(order = 0) val stored = StoredKey(StandIn.KEY)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /** Opens Ada Marsh from the cast of Harbor Lights. */
    private fun openFromTitle() {
        // The title page counts its cast as "CAST (4)" before a member is tapped.
        rule.open("harbor", "Harbor Lights (2015)")
        rule.waitForText("CAST (4)")
        rule.click("Ada Marsh")
        rule.waitForText("Born in Leeds, England")
    }

    /**
     * This uses the scrollable container's scroll-to-node action, which reaches rows a lazy list
     * has not composed yet.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    @Test fun headerShowsAgesBirthplaceAndRoles() {
        openFromTitle()
        // The expected age is worked out the same way at run time, so the check holds on any day.
        val age = Period.between(LocalDate.of(1980, 4, 12), LocalDate.now()).years
        rule.onNodeWithText("Age $age").assertIsDisplayed()
        // ageOn gives 2015 minus 1980, which is 35, for the age in the title Ada was opened from.
        rule.onNodeWithText("About 35 in Harbor Lights (2015)").assertIsDisplayed()
        rule.onNodeWithText("6 roles").assertIsDisplayed()
        // Two backs go from person to title to Home.
        rule.click("←")
        rule.click("←")
        rule.open("fay", "Fay Romero")
        rule.waitForText("Died 2020 at 72")
        rule.back()
        rule.open("gus", "Gus Adler")
        rule.waitForText("1 roles")
        // For this person, neither an "Age" line nor a "Born in" line may appear.
        rule.onNodeWithText("Age", substring = true).assertDoesNotExist()
        rule.onNodeWithText("Born in", substring = true).assertDoesNotExist()
    }

    // Native graphics, for real text layout.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun bioFoldsToThreeLinesAndUnfoldsOnATap() {
        openFromTitle()
        val bio = rule.onNodeWithText("Ada Marsh grew up", substring = true)
        // cut asks the node for its text layout through the GetTextLayoutResult action. It is true
        // when the folded text is clipped.
        fun cut() = mutableListOf<TextLayoutResult>()
            .also { bio.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single().hasVisualOverflow
        // Folded, clipped, then unfolded by one tap and folded again by a second.
        assertTrue(cut())
        bio.performClick()
        assertFalse(cut())
        bio.performClick()
        assertTrue(cut())
    }

    @Test fun fromATitleWatchedCreditsComeFirstAndFiltersSplitTheRest() {
        // Marking TV title 201 as watched before opening puts Quiet Valley in the Watched section.
        store().setWatched("tv", 201, true)
        openFromTitle()
        rule.onNodeWithText("Best known").assertIsSelected()
        rule.onNodeWithText("You've seen them in Quiet Valley").assertIsDisplayed()
        rule.onNodeWithText("Watched").assertIsDisplayed()
        rule.onNode(hasText("Quiet Valley (2018)") and hasText("WATCHED")).assertIsDisplayed()
        rule.onNodeWithText("EVERYTHING ELSE, BEST KNOWN FIRST").assertIsDisplayed()
        // The counts split the six credits into 4 movies and 2 TV shows. Signal Lost drops under
        // Movies and Harbor Lights drops under TV shows, which proves each filter hides the other
        // kind.
        rule.click("Movies")
        rule.onNodeWithText("MOVIES (4)").assertIsDisplayed()
        rule.onNodeWithText("Signal Lost (2021)").assertDoesNotExist()
        rule.click("TV shows")
        rule.onNodeWithText("TV SHOWS (2)").assertIsDisplayed()
        rule.onNodeWithText("Harbor Lights (2015)").assertDoesNotExist()
    }

    @Test fun fromSearchNewestComesFirstAndLongListsFold() {
        rule.open("ada", "Ada Marsh")
        rule.waitForText("NEWEST FIRST (6)")
        rule.onNodeWithText("Newest first").assertIsSelected()
        // Comparing top bounds shows that the upcoming credit sits above the 2021 one in the
        // newest-first list.
        val upcoming = rule.onNodeWithText("Orchard Lane (upcoming)").fetchSemanticsNode().boundsInRoot.top
        assertTrue(upcoming < rule.onNodeWithText("Signal Lost (2021)").fetchSemanticsNode().boundsInRoot.top)
        rule.click("Best known")
        rule.onNodeWithText("BEST KNOWN FOR").assertIsDisplayed()
        rule.back()
        rule.open("ivan", "Ivan Petrov")
        // Ivan has 32 credits, so the list folds behind "Show all 32" and the oldest, Small Film
        // 1, is absent until it is tapped.
        rule.waitForText("NEWEST FIRST (32)")
        scrollTo("Show all 32")
        rule.onNodeWithText("Small Film 1 (1995)").assertDoesNotExist()
        rule.click("Show all 32")
        scrollTo("Small Film 1 (1995)")
        // After switching to Movies, the fold button can be reached again.
        scrollTo("Movies")
        rule.click("Movies")
        scrollTo("Show all 32")
    }

    @Test fun creditRowsShowTheRoleAndOpenTheirTitle() {
        openFromTitle()
        rule.onNode(hasText("Harbor Lights (2015)") and hasText("as Nell") and hasText("Movie")).assertIsDisplayed()
        // A TV row shows the episode count after the kind, separated by "  ·  ".
        rule.onNode(hasText("Quiet Valley (2018)") and hasText("as Mara Quinn") and hasText("TV  ·  5 ep")).assertIsDisplayed()
        rule.click("The Glass Orchard (2019)")
        rule.waitForText("2019  ·  Movie")
        // A title page that loads goes to the top of the recent list.
        assertEquals("The Glass Orchard", store().recent().first().title)
    }

    @Test fun failedLoadShowsTheErrorAndRetries() {
        rule.open("ada", "Ada Marsh")
        // The key is swapped right after opening, so the page load is rejected; restoring it and
        // tapping Try again loads the page.
        Tmdb.cred = "not-a-key"
        rule.waitForText("TMDB didn't accept that key or token.")
        Tmdb.cred = StandIn.KEY
        rule.click("Try again")
        rule.waitForText("Born in Leeds, England")
    }
}
