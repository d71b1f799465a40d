/*
 * Renders the "All" chip of the episode row as a lazy-list item body. It reads the shared episode
 * state to decide whether the chip is selected, and keeps one remembered click lambda that writes
 * 0 back into that state.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Holds the episode state; as item lambda renders an "All" chip, selected (and resetting to 0
// on click) when no specific episode is picked.
internal class AllEpisodesChip(val episodeState: MutableIntState) : Function3<LazyItemScope, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Skips only when the flags carry 0x10 with bit 0x1 clear and the composer allows
        // skipping. For example, changed 0x10 can skip, while 0x11 always runs the body.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-182240611, changed, -1, "space.solderel.whosthat.TitleScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TitleScreen.kt:104)")
            }
            val selected = episodeState.intValue == 0
            composer.startReplaceGroup(-209646395)
            val invalid = composer.changed(episodeState)
            var onClick = composer.rememberedValue()
            // A new lambda is built on first composition (empty slot) or when a different episode
            // state instance is passed; otherwise the stored one is reused.
            if (invalid || onClick === Composer.Empty) {
                onClick = {
                    episodeState.intValue = 0
                }
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            Chip("All", selected, onClick as () -> Unit, composer, 6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
