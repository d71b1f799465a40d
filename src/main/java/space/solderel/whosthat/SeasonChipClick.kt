package space.solderel.whosthat

import androidx.compose.runtime.MutableIntState

// Holds the season and the season and episode states; on click selects the season number and
// jumps to season-only (episode 0).
internal class SeasonChipClick(
    val season: Tmdb.Season,
    val seasonState: MutableIntState,
    val episodeState: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        // Episode 0 means the whole season, so switching seasons never keeps an episode from the
        // previous one.
        seasonState.intValue = season.number
        episodeState.intValue = 0
    }
}
