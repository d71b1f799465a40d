/*
 * Lets a span rule written for one cast member serve a grid that asks for spans by index, by
 * looking up items[index] first.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class GuestStarsItemsSpan(
    private val span: (LazyGridItemSpanScope, Tmdb.CastMember) -> GridItemSpan,
    private val items: List<Tmdb.CastMember>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid only asks for indices inside this list; any index past the end would throw on the
     * lookup.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
