/*
 * Turns a grid index into a CastCard for the cast member at that position in items, with clicks
 * sent to onPerson.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

private class CastItemsContent(
    private val items: List<Tmdb.CastMember>,
    private val onPerson: (Tmdb.CastMember, String, Tmdb.TitleInfo) -> Unit,
    private val contextYear: String,
    private val t: Tmdb.TitleInfo,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val member = items[index]
        // The click lambda captures this member, so each card reports its own member along with
        // the shared contextYear and t.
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
