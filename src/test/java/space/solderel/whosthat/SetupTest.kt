package space.solderel.whosthat

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SetupTest {
    init { StandIn.start() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun firstRunOpensOnSetupWelcome() {
        rule.onNodeWithText("Set up Who's That").assertIsDisplayed()
        rule.onNodeWithText("Welcome").assertIsDisplayed()
    }
}
