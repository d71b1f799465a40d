package space.solderel.whosthat

import androidx.compose.runtime.MutableIntState

// Holds the episode and its state; on click selects that episode number.
internal class EpisodeChipClick(val episode: Tmdb.Episode, val episodeState: MutableIntState) : Function0<Unit> {
    /**
     * Only the episode changes; the selected season is left as it is.
     */
    override fun invoke() { episodeState.intValue = episode.number }
}
