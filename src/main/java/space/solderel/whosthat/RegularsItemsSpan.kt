/*
 * Wraps a per-member span function so that a grid asking for spans by index gets the span computed
 * from items[index].
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class RegularsItemsSpan(
    private val span: (LazyGridItemSpanScope, Tmdb.CastMember) -> GridItemSpan,
    private val items: List<Tmdb.CastMember>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The scope is handed on unchanged; only the index is turned into a member.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
