package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class GuestStarsItem(private val ec: Pair<List<Tmdb.CastMember>, List<Tmdb.CastMember>>) {
    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        // The count is ec.first's size, e.g. five entries shows "(5)".
        Label("GUEST STARS IN THIS EPISODE (${ec.first.size})")
    }
}
