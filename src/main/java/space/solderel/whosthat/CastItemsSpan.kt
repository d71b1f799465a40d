/*
 * Adapts a span function that takes a cast member to the index-based form a lazy grid asks for,
 * and passes the span scope through unchanged.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class CastItemsSpan(
    private val span: (LazyGridItemSpanScope, Tmdb.CastMember) -> GridItemSpan,
    private val items: List<Tmdb.CastMember>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items makes the list lookup throw IndexOutOfBoundsException.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
