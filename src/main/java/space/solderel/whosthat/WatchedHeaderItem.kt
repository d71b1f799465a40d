/*
 * Places the title header in a lazy grid, passing the current watched flag and a remembered
 * toggle. The toggle flips the shared flag and persists it through the store under the given type
 * and id.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Holds the title info, store, type/id, and watched state; invoked to place the header with a
// remembered callback that toggles the watched flag and saves it to the store.
internal class WatchedHeaderItem(
    val info: Tmdb.TitleInfo?,
    val store: Store,
    val type: String,
    val id: Int,
    val watched: MutableState<Boolean>,
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyGridItemScope, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1250650087, changed, -1, "space.solderel.whosthat.TitleScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TitleScreen.kt:89)")
            }
            // Reading the state value here ties this item's recomposition to changes of the
            // watched flag.
            val isWatched = watched.value
            composer.startReplaceGroup(1795062037)
            // The store is compared by identity, and type and id by equality. A change in any of
            // them rebuilds the toggle.
            val invalid = composer.changedInstance(store) or composer.changed(type) or composer.changed(id)
            var onToggle = composer.rememberedValue()
            if (invalid || onToggle === Composer.Empty) {
                // The flag is flipped before saving, so setWatched receives the new value: false
                // becomes true, and true is stored.
                onToggle = {
                    watched.value = !watched.value
                    store.setWatched(type, id, watched.value)
                }
                composer.updateRememberedValue(onToggle)
            }
            composer.endReplaceGroup()
            Header(info, isWatched, onToggle as () -> Unit, composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
