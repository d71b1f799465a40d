/*
 * Builds the grid cell for a guest-star index: it looks up items[index], shows it as a CastCard,
 * and clicking the card calls onPerson.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

private class GuestStarsItemsContent(
    private val items: List<Tmdb.CastMember>,
    private val onPerson: (Tmdb.CastMember, String, Tmdb.TitleInfo) -> Unit,
    private val contextYear: String,
    private val t: Tmdb.TitleInfo,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val member = items[index]
        // Each click passes the member looked up for this index, plus the same contextYear and t
        // that every cell in this list shares.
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
