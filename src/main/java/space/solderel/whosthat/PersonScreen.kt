/*
 * Shows one person's page: it loads the person by id, then lists details, an optional bio, a
 * summary of watched titles, filter chips and a credit list that is cut to 30 entries until
 * expanded. PersonScreen holds the loaded person, the error text and a retry counter, and raising
 * the counter runs the load again. On every recomposition the credits are filtered or sorted and
 * checked against store.watched() using "type:id" keys. CreditRow draws a single credit, and
 * ageNow and ageOn work out ages from birth dates.
 */
package space.solderel.whosthat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.Period

@Composable
fun PersonScreen(store: Store, id: Int, contextYear: String, contextTitle: String,
                 onBack: () -> Unit, onTitle: (String, Int) -> Unit) {
    var p by remember { mutableStateOf<Tmdb.Person?>(null) }
    var err by remember { mutableStateOf("") }
    // Raising nonce restarts the LaunchedEffect below, and this is how the error box's retry
    // reloads the person.
    var nonce by remember { mutableIntStateOf(0) }
    val bio = remember { mutableStateOf(false) }
    val expandedState = remember { mutableStateOf(false) }
    var expanded by expandedState
    // With no title context the list opens newest first; otherwise it opens on "known", which
    // splits watched credits into their own section.
    val filterState = remember { mutableStateOf(if (contextTitle.isBlank()) "new" else "known") }
    var filter by filterState
    // The error is cleared before each attempt, and the message falls back to a fixed text when
    // the exception has none.
    LaunchedEffect(nonce) { err = ""; try { p = Tmdb.person(id) } catch (e: Exception) { err = e.message ?: "Couldn't reach TMDB." } }
    // The delegated state is copied into a local val so the null checks below can smart-cast it.
    val person = p
    Column(Modifier.fillMaxSize()) {
        TopBar(person?.name ?: "", onBack)
        if (err.isNotBlank() && person == null) { ErrorBox(err) { nonce++ } }
        else if (person == null) { Loading() }
        else {
            val watched = store.watched()
            val all = person.credits
            // The years are compared as strings. For example, the years "2021", "" and "2019" sort
            // as "", "2021", "2019", because a blank year counts as "9999", and ties are broken by
            // more votes first.
            val shown = when (filter) {
                "movie" -> all.filter { it.type == "movie" }
                "tv" -> all.filter { it.type == "tv" }
                // Newest first; credits without a year count as upcoming and go on top.
                "new" -> all.sortedWith(compareByDescending<Tmdb.Credit> { it.year.ifBlank { "9999" } }
                    .thenByDescending { it.votes })
                else -> all
            }
            // Only the "known" filter splits watched credits out. Each credit is matched against
            // the watched set by a key such as "movie:42".
            val seen = if (filter == "known") shown.filter { watched.contains(it.type + ":" + it.id) } else emptyList()
            val rest = if (filter == "known") shown.filterNot { watched.contains(it.type + ":" + it.id) } else shown
            // When collapsed, at most 30 entries appear, so 45 remaining credits show 30 rows plus
            // a show-all item.
            val limit = if (expanded) rest else rest.take(30)
            LazyColumn(Modifier.fillMaxSize()) {
                item { with(PersonDetailsItem(person, contextYear, contextTitle)) { Content() } }
                if (person.bio.isNotBlank()) item { with(BioItem(person, bio)) { Content() } }
                item { WatchedSummary(seen) }
                // Choosing a filter also collapses the list back to 30 entries.
                item { FilterChips(filter) { filter = it; expanded = false } }
                if (seen.isNotEmpty()) {
                    item { Section("Watched") }
                    // The "s" and "r" prefixes keep the keys of the two sections apart within the
                    // one LazyColumn.
                    itemsIndexed(seen, key = { _, it -> "s" + it.type + it.id }) { index, _ ->
                        CreditItemContent(seen, onTitle)(this, index)
                    }
                }
                // The header gets the filter state holder itself, not its current value.
                item { CreditSectionHeader(rest, seen, filterState)(this) }
                itemsIndexed(limit, key = { _, it -> "r" + it.type + it.id }) { index, _ ->
                    WatchedCreditItemContent(limit, watched, onTitle)(this, index)
                }
                // The show-all item appears only while the list is collapsed and some credits are
                // still hidden.
                if (!expanded && rest.size > limit.size) { item { with(ShowAllItem(rest, expandedState)) { Content() } } }
                item { Footer() }
            }
        }
    }
}

@Composable
internal fun Section(text: String) {
    Text(text, color = dim, fontSize = 13.sp, fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 16.dp, top = 6.dp, bottom = 6.dp))
}

@Composable
internal fun CreditRow(c: Tmdb.Credit, watched: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Pic(Tmdb.img(c.poster, "w154"), c.title, Modifier.width(54.dp).height(81.dp))
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            // A blank year is shown as "(upcoming)", which matches the "new" sort placing blank
            // years on top.
            Text(c.title + if (c.year.isNotBlank()) " (${c.year})" else " (upcoming)", color = Color.White,
                fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            if (c.character.isNotBlank()) Text("as ${c.character}", color = accent, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // This produces "Movie", "TV" or "TV  ·  12 ep". The episode count is added only for
            // TV with a positive count.
            Text(listOfNotNull(if (c.type == "tv") "TV" else "Movie",
                if (c.type == "tv" && c.episodes > 0) "${c.episodes} ep" else null).joinToString("  ·  "),
                color = dim, fontSize = 13.sp)
        }
        if (watched) Text("WATCHED", color = Color.Black, fontSize = 11.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier.background(accent).border(1.dp, accent).padding(horizontal = 6.dp, vertical = 3.dp))
    }
}

/** The watched titles the person was in; nothing when there are none. */
@Composable
private fun WatchedSummary(seen: List<Tmdb.Credit>) {
    if (seen.isNotEmpty()) Text("You've seen them in " + seen.joinToString(", ") { it.title },
        color = Color.White, fontSize = 15.sp, modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp))
}

@Composable
private fun FilterChips(filter: String, onPick: (String) -> Unit) {
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each pair maps a filter key to its label, and a chip is selected when its key equals the
        // current filter.
        listOf("known" to "Best known", "new" to "Newest first", "movie" to "Movies", "tv" to "TV shows")
            .forEach { (f, label) -> Chip(label, filter == f, onClick = { onPick(f) }) }
    }
}

@Composable
private fun Footer() = Spacer(Modifier.height(32.dp))

/** Age today, or at death when [deathday] is known; null when the birthday is not known. */
fun ageNow(birthday: String?, deathday: String?): Int? {
    // A null birthday returns null through the elvis return. The text must be in yyyy-MM-dd form,
    // or LocalDate.parse throws.
    val born = LocalDate.parse(birthday ?: return null)
    // This counts whole years only. For example, born 1950-06-10 and died 2020-06-09 gives 69.
    return Period.between(born, deathday?.let { LocalDate.parse(it) } ?: LocalDate.now()).years
}

/** Age during [year], by birth year alone; null when the birthday or the year is not known. */
fun ageOn(birthday: String?, year: String): Int? {
    // Only the first four characters are used, so a birthday of "1980-12-31" and the year "2000"
    // give 20 whatever the month. A year that is not numeric gives null.
    val born = birthday?.take(4)?.toIntOrNull() ?: return null
    return year.toIntOrNull()?.minus(born)
}
