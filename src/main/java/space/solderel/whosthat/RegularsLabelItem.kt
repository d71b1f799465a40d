/*
 * Emits the regulars heading in a lazy grid, counting only the second list of the cast split; the
 * first list is not read here.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Holds the cast split; invoked as a composable item lambda, emitting the "REGULARS" label
// using the enclosing item scope and composer.
internal class RegularsLabelItem(val castSplit: Pair<List<Tmdb.CastMember>, List<Tmdb.CastMember>>) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyGridItemScope, composer: Composer, changed: Int) {
        // Uses the same skip rule as the other item bodies: flags with 0x10 set, bit 0x1 clear and
        // a skipping composer leave the previous output in place.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1256318001, changed, -1, "space.solderel.whosthat.TitleScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TitleScreen.kt:123)")
            }
            // A second list of 5 members yields "REGULARS (5)".
            Label("REGULARS (" + castSplit.second.size + ")", composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
