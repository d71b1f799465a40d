/*
 * Renders the regulars grid cell for an index as a CastCard for items[index], and forwards clicks
 * to onPerson with fixed context.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

private class RegularsItemsContent(
    private val items: List<Tmdb.CastMember>,
    private val onPerson: (Tmdb.CastMember, String, Tmdb.TitleInfo) -> Unit,
    private val contextYear: String,
    private val t: Tmdb.TitleInfo,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val member = items[index]
        // The member is read before the lambda is built, so the click reports this cell's member
        // rather than one read later.
        CastCard(
            member = member,
            onClick = {
                onPerson(
                    member,
                    contextYear,
                    t
                )
            }
        )
    }
}
