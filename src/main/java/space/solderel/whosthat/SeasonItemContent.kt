/*
 * Renders one season chip per index of a lazy list. It resolves the season from the index and
 * marks the chip selected when the season number matches the season state. It also remembers a
 * SeasonChipClick that sets that season and clears the episode.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Item content of the season list: one selectable "Season N" chip per season.
class SeasonItemContent(
    private val items: List<Tmdb.Season>,
    private val seasonState: MutableIntState,
    private val episodeState: MutableIntState,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Fold the scope and index change flags into the dirty mask
        var dirty = changed
        // When the caller supplies no scope info in bits 6, the composer is asked: 4 means
        // changed, 2 means unchanged. Index bits work the same way, with 32 for changed and 16 for
        // unchanged.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skips only with 0x80 set, 0x1 clear and both checks unchanged. Changed 0x80 plus 2 and
        // 16 gives 0x92, which is 146. A changed index adds 32 instead of 16, so the test fails
        // and the body runs.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // The index must lie within items, otherwise the lookup throws.
            val season = items[index]
            composer.startReplaceGroup(2090325020)
            val label = "Season ${season.number}"
            val selected = seasonState.intValue == season.number
            composer.startReplaceGroup(-209663368)
            val invalid = composer.changed(seasonState) or composer.changed(season) or composer.changed(episodeState)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                onClick = SeasonChipClick(season, seasonState, episodeState)
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            Chip(label, selected, onClick as () -> Unit, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
