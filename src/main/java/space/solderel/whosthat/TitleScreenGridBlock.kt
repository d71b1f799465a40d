package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Holds the title info, store, type/id, watched and season/episode state, further screen state
// and the person callback; invoked with the grid scope, delegating to titleScreenGridItems.
class TitleScreenGridBlock(
    val info: Tmdb.TitleInfo?,
    val store: Store,
    val type: String,
    val id: Int,
    val watched: MutableState<Boolean>,
    val season: MutableIntState,
    val episode: MutableIntState,
    val expandedA: MutableState<Boolean>,
    val expandedB: MutableState<Boolean>,
    val expandedC: MutableState<Boolean>,
    val onPerson: (Int, String?, String) -> Unit,
    val contextYear: String?,
) : Function1<LazyGridScope, Unit> {
    /**
     * Lets the block be passed wherever grid content taking a LazyGridScope is expected. Every
     * captured field is forwarded unchanged and in this order to titleScreenGridItems, together
     * with the scope.
     */
    override fun invoke(gridItems: LazyGridScope) =
        titleScreenGridItems(info, store, type, id, watched, season, episode, expandedA, expandedB, expandedC, onPerson, contextYear, gridItems)
}
