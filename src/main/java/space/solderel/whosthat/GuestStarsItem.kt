package space.solderel.whosthat

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class GuestStarsItem(private val epCast: Pair<List<Tmdb.CastMember>, List<Tmdb.CastMember>>) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // The count is epCast.first's size, e.g. five entries shows "(5)".
        Label("GUEST STARS IN THIS EPISODE (${epCast.first.size})")
    }
}
