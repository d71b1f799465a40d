/*
 * Draws the season and episode pickers for one grid cell: a row of season chips led by a
 * whole-series chip, then, once a season is chosen, a row of episode chips led by an all-episodes
 * chip. The selection lives in the shared season and episode int states, which the chip classes
 * receive and the grid reads on recomposition. While the episodes list is empty, a loading notice
 * shows above the episode row.
 */
package space.solderel.whosthat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SeasonEpisodesItem(
    private val season: MutableIntState,
    private val episode: MutableIntState,
    private val info: Tmdb.TitleInfo,
    private val episodes: MutableState<List<Tmdb.Episode>>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        Column {
            Label("SEASON")
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                item { WholeSeriesChip(season, episode)(this, currentComposer, 0) }
                items(info.seasons.size) { index ->
                    SeasonItemContent(info.seasons, season, episode)(this, index, currentComposer, 0)
                }
            }
            // The episode picker only appears once a season is selected
            if (season.intValue > 0) {
                Spacer(Modifier.height(12.dp))
                Label("EPISODE")
                // The loading text does not replace the row, so while the list is empty the row
                // still shows only the all-episodes chip.
                if (episodes.value.isEmpty()) Text(
                    "Loading episodes...", color = dim, fontSize = 14.sp
                )
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    item { AllEpisodesChip(episode)(this, currentComposer, 0) }
                    // Each label is the number plus at most 22 name characters, e.g. episode 3
                    // "The Long Goodbye Reunion Special" shows "3. The Long Goodbye Reuni". A chip
                    // is marked selected when its number equals episode.intValue. The click
                    // handler is remembered per episode and ep pair.
                    items(episodes.value) { ep ->
                        Chip(
                            "${ep.number}. ${ep.name.take(22)}",
                            episode.intValue == ep.number,
                            remember(episode, ep) { EpisodeChipClick(ep, episode) })
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}
