/*
 * Emits the cast section heading inside a lazy grid, choosing series or plain wording from the
 * title type and showing the size of the cast list.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Holds the current TitleInfo; invoked as a composable item lambda emitting the cast-section
// label, varied by type, via Label.
internal class CastHeaderItem(val info: Tmdb.TitleInfo) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyGridItemScope, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(926757996, changed, -1, "space.solderel.whosthat.TitleScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TitleScreen.kt:128)")
            }
            // Only type "tv" gets the series text. With 12 cast members it reads "SERIES CAST
            // (12). PICK A SEASON AND EPISODE FOR GUEST STARS"; any other type with 8 members
            // gives "CAST (8)".
            Label(if (info.type == "tv") "SERIES CAST (" + info.cast.size + "). PICK A SEASON AND EPISODE FOR GUEST STARS" else "CAST (" + info.cast.size + ")", composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
