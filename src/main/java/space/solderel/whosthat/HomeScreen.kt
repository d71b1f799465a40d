/*
 * Renders the app's search home screen and its About screen with Jetpack Compose. HomeScreen keeps
 * the query and type filter in saveable state, and changing the query restarts an effect that
 * waits, then calls Tmdb.search and stores the results, an error or a loading flag. Each
 * recomposition filters those results by type and picks one of three bodies: search output, the
 * recent list from Store, or help text. HitList draws either list with stable keys and hands taps
 * to onOpen. AboutScreen reads the watched count and the stored credential from Store and sends
 * the key button to onChangeKey.
 */
package space.solderel.whosthat

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

@Composable
fun HomeScreen(store: Store, onOpen: (Tmdb.Hit) -> Unit, onAbout: () -> Unit) {
    // The query and filter use rememberSaveable, so they survive rotation, while results, error
    // and loading do not; after a restore, the effect keyed on the restored query runs the search
    // again.
    var q by rememberSaveable { mutableStateOf("") }
    var results by remember { mutableStateOf(listOf<Tmdb.Hit>()) }
    var error by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    // Store.recent() is read only on the first composition. Only the Clear action below updates it
    // here, so entries added elsewhere appear once HomeScreen enters composition again.
    var recent by remember { mutableStateOf(store.recent()) }
    // Only these three strings are set by the chips. Any other value falls to the else branch of
    // hits and shows everything.
    var filter by rememberSaveable { mutableStateOf("all") } // all / titles / person

    // Debounced search
    LaunchedEffect(q) {
        // A trimmed query shorter than two characters, such as " a ", clears the results and error
        // and skips the network call entirely.
        if (q.trim().length < 2) {
            results = emptyList(); error = ""; return@LaunchedEffect
        }
        // This delay is the debounce. Each change to q cancels the running effect while it waits
        // here, so only a query left unchanged for 350 ms reaches Tmdb.search.
        delay(350)
        loading = true
        try {
            // The error is reset only when a search succeeds, so a stale message stays until the
            // next good response.
            results = Tmdb.search(q.trim()); error = ""
        } catch (e: Exception) {
            // Typing again cancels this search; that is no failure to show.
            if (e is CancellationException) throw e
            // This fallback text is used when the exception carries no message.
            error = e.message ?: "Couldn't reach TMDB."
        }
        // Reached after a success or a handled failure. A rethrown cancellation skips it, and the
        // restarted effect sets loading again.
        loading = false
    }

    // Derived from results on every recomposition, so switching chips needs no new request. For
    // example, results of a movie, a tv show and a person under "titles" keep the movie and the
    // show, since anything not typed "person" counts as a title.
    val hits = when (filter) {
        "person" -> results.filter { it.type == "person" }
        "titles" -> results.filter { it.type != "person" }
        else -> results
    }

    Column(Modifier.fillMaxSize().imePadding()) {
        // Header
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 6.dp, top = 10.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Text("WHO'S ", color = Color.White,
                fontSize = 26.sp, fontWeight = FontWeight.Black)
            Text("THAT", color = accent,
                fontSize = 26.sp, fontWeight = FontWeight.Black)
            Text("?", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Black,
                modifier = Modifier.weight(1f))
            Box(Modifier.size(48.dp).clickable(onClick = onAbout),
                contentAlignment = Alignment.Center) {
                Text("☰", color = Color.White, fontSize = 24.sp)
            }
        }

        OutlinedTextField(q, { q = it },
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            placeholder = {
                Text(if (filter == "person") "Type an actor's name" else "What are you watching? (or an actor's name)",
                    color = dim)
            },
            trailingIcon = {
                if (q.isNotEmpty()) Box(Modifier.size(44.dp).clickable { q = "" }, contentAlignment = Alignment.Center) {
                    Text("✕", color = dim, fontSize = 18.sp)
                }
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            singleLine = true,
            shape = square,
            colors = OutlinedTextFieldDefaults.colors(cursorColor = accent,
                focusedBorderColor = accent, unfocusedBorderColor = line))

        // Filter by type
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Chip("All", filter == "all", onClick = { filter = "all" })
            Chip("Shows & Movies", filter == "titles", onClick = { filter = "titles" })
            Chip("Actors", filter == "person", onClick = { filter = "person" })
        }

        when {
            // Branch order matters: an active query outranks the recent list, which outranks the
            // help text. The two-character threshold matches the effect, so the body and the
            // search agree on when a query is active.
            q.trim().length >= 2 -> {
                if (error.isNotBlank()) {
                    Text(error, color = Color(0xFFFF6B6B), modifier = Modifier.padding(16.dp))
                }
                // The spinner shows only while there is nothing to display. During a follow-up
                // search the previous hits stay on screen, and the empty message waits until
                // loading ends.
                if (loading && results.isEmpty()) Loading()
                else if (hits.isEmpty() && !loading)
                    Text(if (filter == "person") "No actors match that name." else "Nothing matches that.",
                        color = dim, fontSize = 16.sp, modifier = Modifier.padding(16.dp))
                else HitList(hits, onOpen)
            }
            recent.isNotEmpty() -> {
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("RECENT", color = dim, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f))
                    Text("Clear", color = dim, fontSize = 13.sp,
                        modifier = Modifier.clickable { store.clearRecent(); recent = emptyList() }.padding(8.dp))
                }
                HitList(recent, onOpen)
            }
            else -> {
                Column(Modifier.fillMaxSize().padding(28.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Type the name of the movie or show you're watching.", color = Color.White, fontSize = 18.sp)
                    Spacer(Modifier.height(10.dp))
                    Text("Then tap the face you're wondering about to see who it is and where else you've seen them.",
                        color = dim, fontSize = 16.sp)
                    Spacer(Modifier.height(18.dp))
                    Text("Know the actor but not the show? Tap Actors, type their name, and choose Newest first to see what they're in right now.",
                        color = dim, fontSize = 16.sp)
                }
            }
        }
    }
}

@Composable
private fun HitList(list: List<Tmdb.Hit>, onOpen: (Tmdb.Hit) -> Unit) {
    LazyColumn(Modifier.fillMaxSize()) {
        // The key combines type and id, so a person and a title with the same numeric id still get
        // distinct keys, which LazyColumn requires. Each row is built by calling ItemContent's
        // result with the item scope and index; the item from the lambda itself is not used.
        itemsIndexed(list, key = { _, it -> "${it.type}:${it.id}" }) { index, _ ->
            ItemContent(list, onOpen)(this, index)
        }
    }
}

@Composable
fun AboutScreen(store: Store, familyEdition: Boolean, onBack: () -> Unit, onChangeKey: () -> Unit) {
    // The context is captured during composition so the click handler below can start the browser
    // activity.
    val context = LocalContext.current
    Column(Modifier.fillMaxSize()) {
        TopBar("About", onBack)
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)) {
            Text("Who's That", color = accent, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            // familyEdition only appends a suffix to the version line.
            Text("Version 1.1" + if (familyEdition) " (family edition)" else "", color = dim, fontSize = 14.sp)
            Spacer(Modifier.height(18.dp))
            Text("Search for what you're watching, pick the season and episode for TV shows, and tap any face to see who it is, how old they are, and everything else they've been in. Mark shows and movies as watched, and those will always be listed first so you can spot where you know someone from.",
                color = Color.White, fontSize = 16.sp, lineHeight = 22.sp)
            Spacer(Modifier.height(22.dp))
            Column(Modifier.fillMaxWidth().background(panel).border(1.dp, line).padding(16.dp)) {
                Text("Data from TMDB", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(6.dp))
                Text("This product uses the TMDB API but is not endorsed or certified by TMDB.",
                    color = dim, fontSize = 14.sp)
                Spacer(Modifier.height(10.dp))
                SecondaryBtn("Visit themoviedb.org", onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.themoviedb.org"))) })
            }
            Spacer(Modifier.height(22.dp))
            // The watched count is read from the store when this screen is composed and is not
            // observed afterwards.
            Text("You have ${store.watched().size} titles marked as watched.", color = dim, fontSize = 15.sp)
            Spacer(Modifier.height(22.dp))
            // The label changes only for the family edition with a blank stored credential. Either
            // label calls the same onChangeKey.
            SecondaryBtn(if (familyEdition && store.cred.isBlank()) "Use my own TMDB key instead" else "Change my TMDB key",
                modifier = Modifier.fillMaxWidth(), onClick = onChangeKey)
        }
    }
}
