/*
 * Shows one movie or TV show: it loads the title from TMDB, records it among the store's recent
 * items, and lays out a header, an optional season and episode picker and a cast grid. Three
 * LaunchedEffect blocks run on their own keys (retry; season; season, episode and epRetry) and
 * only write state that the composition reads back. The picker writes the saveable season and
 * episode holders, which restarts the episode effects, so the grid switches from the title's cast
 * to the chosen episode's guests and regulars. Header draws the backdrop, poster, facts and
 * watched button; Label draws a small section caption.
 */
package space.solderel.whosthat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CancellationException
import space.solderel.whosthat.Tmdb.CastMember
import space.solderel.whosthat.Tmdb.Episode
import space.solderel.whosthat.Tmdb.Hit
import space.solderel.whosthat.Tmdb.TitleInfo

// ── Title (movie / show) ──────────────────────────────────────────────

@Composable
fun TitleScreen(store: Store, type: String, id: Int, onBack: () -> Unit, onPerson: (Int, String, String) -> Unit) {
    // info stays null until the first load succeeds, and a later failure never clears it, so error
    // only matters while nothing has loaded yet.
    var info by remember { mutableStateOf<TitleInfo?>(null) }
    var error by remember { mutableStateOf("") }
    var retry by remember { mutableIntStateOf(0) }
    // Read from the store once; WatchedHeaderItem flips it and saves the new value.
    val watched = remember { mutableStateOf(store.isWatched(type, id)) }
    // Saveable so the season and episode picks survive recreation. Zero means nothing is picked.
    // The holders themselves go to SeasonEpisodesItem, whose chips set them.
    val seasonState = rememberSaveable { mutableIntStateOf(0) }
    var season by seasonState
    val episodeState = rememberSaveable { mutableIntStateOf(0) }
    var episode by episodeState
    val episodesState = remember { mutableStateOf<List<Episode>>(emptyList()) }
    var episodes by episodesState
    var epCast by remember { mutableStateOf<Pair<List<CastMember>, List<CastMember>>?>(null) }
    var epLoading by remember { mutableStateOf(false) }
    var epError by remember { mutableStateOf("") }
    var epRetry by remember { mutableIntStateOf(0) }

    // Keyed on retry, so each retry++ from the ErrorBox runs the load again. Clearing error first
    // makes the screen show Loading rather than the old message while the new attempt runs.
    LaunchedEffect(retry) {
        error = ""
        try {
            // Any type other than "movie" is fetched as a TV show.
            val t = if (type == "movie") Tmdb.movie(id) else Tmdb.tv(id)
            info = t
            // Only reached after a successful fetch, so failed loads never enter the recent list;
            // the label mirrors the same movie/TV choice.
            store.addRecent(Hit(type, id, t.title, t.year, t.poster, if (type == "movie") "Movie" else "TV show"))
        } catch (e: Exception) { error = e.message ?: "Couldn't reach TMDB." }
    }

    // Fetch the season's episode list when the season changes.
    LaunchedEffect(season) {
        // Clearing first keeps the previous season's episodes from showing under a new pick. A
        // failed fetch, or season 0, leaves the list empty.
        episodes = emptyList()
        if (season > 0) try { episodes = Tmdb.episodes(id, season) } catch (_: Exception) { }
    }
    // Fetch the episode's own guests + regulars whenever an episode is selected, and on a retry.
    LaunchedEffect(season, episode, epRetry) {
        // Resetting epCast to null means a stale cast from the previous episode is never drawn
        // while the new one loads.
        epCast = null; epError = ""
        if (season > 0 && episode > 0) {
            epLoading = true
            // A pick made meanwhile cancels this fetch; that is no failure to show.
            try { epCast = Tmdb.episodeCast(id, season, episode) } catch (e: Exception) {
                if (e is CancellationException) throw e
                epError = e.message ?: "Couldn't reach TMDB."
            }
            epLoading = false
        }
    }

    val t = info
    Column(Modifier.fillMaxSize()) {
        // The bar title stays empty until info arrives.
        TopBar(t?.title ?: "", onBack)
        when {
            // The error box replaces the screen only when there is no loaded title to show
            // instead.
            error.isNotBlank() && t == null -> ErrorBox(error) { retry++ }
            t == null -> Loading()
            else -> {
                val year = t.year
                // The whole title is one scrolling grid, so the header, the season/episode
                // picker and the cast all scroll together as a single unit.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(118.dp),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Full-width items span every column, so headers sit on their own row above
                    // the card cells.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        WatchedHeaderItem(t, store, type, id, watched)(this, currentComposer, 0)
                    }
                    // The picker only appears for TV titles that list at least one season; movies
                    // go straight to the cast.
                    if (t.type == "tv" && t.seasons.isNotEmpty()) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            SeasonEpisodesItem(seasonState, episodeState, t, episodesState)(this)
                        }
                    }

                    val ep = epCast
                    // Both picks must be non-zero to show an episode's cast; with only a season
                    // picked, the title's main cast stays visible.
                    if (season > 0 && episode > 0) {
                        // A cast is drawn only once loading has finished and a result exists;
                        // otherwise this branch shows either the episode error with its own retry
                        // or a spinner.
                        if (!epLoading && ep != null) {
                            // ep.first holds the guests; their header and cards are skipped when
                            // there are none, while the regulars label is always shown.
                            if (ep.first.isNotEmpty()) {
                                item(span = { GridItemSpan(maxLineSpan) }) { GuestStarsItem(ep)(this) }
                                items(ep.first, key = { "g${it.id}" }) { c -> CastCard(c, PersonClick(onPerson, c, year, t)) }
                            }
                            item(span = { GridItemSpan(maxLineSpan) }) { RegularsLabelItem(ep)(this, currentComposer, 0) }
                            items(ep.second, key = { "r${it.id}" }) { c -> CastCard(c, PersonClick(onPerson, c, year, t)) }
                        } else {
                            // epRetry++ re-keys only the episode effect, leaving the title and
                            // season data alone.
                            item(span = { GridItemSpan(maxLineSpan) }) { if (epError.isNotBlank()) ErrorBox(epError) { epRetry++ } else Loading() }
                        }
                    } else {
                        item(span = { GridItemSpan(maxLineSpan) }) { CastHeaderItem(t)(this, currentComposer, 0) }
                        // Keys are prefixed per list so guests, regulars and the main cast never collide.
                        items(t.cast, key = { "c${it.id}" }) { c -> CastCard(c, PersonClick(onPerson, c, year, t)) }
                    }
                }
            }
        }
    }
}

/**
 * Draws the backdrop with a fade into the page background, then the poster beside the title, the
 * year and kind, and a watched toggle, and finally a clipped overview.
 */
@Composable
internal fun Header(t: TitleInfo, watched: Boolean, onMark: () -> Unit) {
    Column {
        // Height is width divided by 2.2857144; a 360dp-wide header is about 157.5dp tall.
        Box(Modifier.fillMaxWidth().aspectRatio(2.2857144f)) {
            Pic(Tmdb.img(t.backdrop, "w780"), t.title, Modifier.fillMaxSize())
            // The gradient overlays the picture, running from clear at the top to bg at the bottom
            // so the backdrop blends into the page.
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, bg))))
        }
        Row(Modifier.fillMaxWidth().padding(top = 4.dp), verticalAlignment = Alignment.Top) {
            Pic(Tmdb.img(t.poster, "w185"), t.title, Modifier.width(92.dp).height(138.dp))
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f)) {
                Text(t.title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, lineHeight = 26.sp)
                // Blank parts are dropped before joining, so a missing year gives just "Movie"
                // with no stray separator.
                Text(listOf(t.year, if (t.type == "movie") "Movie" else "TV show").filter { it.isNotBlank() }.joinToString("  ·  "),
                    color = dim, fontSize = 14.sp)
                Spacer(Modifier.height(10.dp))
                // Both buttons call the same onMark; only the look and text show the current
                // state.
                if (watched) PrimaryBtn("✓ Watched", onClick = onMark) else SecondaryBtn("Mark as watched", onClick = onMark)
            }
        }
        // No spacer or text is added for a blank overview; a long one is cut to four lines with an
        // ellipsis.
        if (t.overview.isNotBlank()) {
            Spacer(Modifier.height(10.dp))
            Text(t.overview, color = Color(0xffcccccc), fontSize = 14.sp, lineHeight = 20.sp, overflow = TextOverflow.Ellipsis, maxLines = 4)
        }
    }
}

/**
 * A bold 13sp caption in the dim colour, padded above and below to separate grid sections.
 */
@Composable
internal fun Label(s: String) = Text(s, modifier = Modifier.padding(top = 10.dp, bottom = 8.dp), color = dim, fontSize = 13.sp, fontWeight = FontWeight.Bold)
