/*
 * Renders the "Whole series" chip in the season row as a lazy-list item body. It is selected when
 * the season state holds 0, and its remembered click clears both the season and episode states.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Holds the season and episode states; as item lambda renders a Chip "Whole series" selected
// when season is 0, resetting both to 0 on click.
internal class WholeSeriesChip(val seasonState: MutableIntState, val episodeState: MutableIntState) : Function3<LazyItemScope, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Skipped when the flags hold 0x10 without 0x1 and the composer can skip.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(2048390616, changed, -1, "space.solderel.whosthat.TitleScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TitleScreen.kt:96)")
            }
            val selected = seasonState.intValue == 0
            composer.startReplaceGroup(-209667759)
            // The click lambda writes to both states, so it is rebuilt on first composition or
            // when either state instance changes.
            val invalid = composer.changed(seasonState) or composer.changed(episodeState)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                // Season is cleared before episode. From season 2, episode 5, a click leaves 0 and
                // 0, so this chip reads as selected on the next composition.
                onClick = {
                    seasonState.intValue = 0
                    episodeState.intValue = 0
                }
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            Chip("Whole series", selected, onClick as () -> Unit, composer, 6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
