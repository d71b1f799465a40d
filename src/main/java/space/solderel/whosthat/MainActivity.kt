/*
 * Hosts the whole interface in one composable that keeps a back stack of Screen values and draws
 * only the last entry. App uses the stored credential, or the built-in token when none is stored,
 * and copies it into Tmdb.cred. It starts on Setup when both are blank. Screen callbacks push
 * entries with go or pop them with back. Finishing Setup instead replaces the whole stack with
 * Home.
 */
package space.solderel.whosthat

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

class MainActivity : ComponentActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent { App() }
  }
}

/**
 * Shared palette: accent colors person subtitles and the theme's primary color, dim colors other
 * subtitles, and line colors the dividers and outlines.
 */
val bg = Color(0xFF0E0E0E)
val panel = Color(0xFF1B1B1B)
val line = Color(0xFF2E2E2E)
val accent = Color(0xFFFFD60A)
val dim = Color(0xFF9A9A9A)

/**
 * A zero percent corner radius gives every theme shape size sharp corners.
 */
val square = RoundedCornerShape(0)

@Composable
fun App() {
    val ctx = LocalContext.current
    // remember keeps a single Store for this composition instead of building a new one on each
    // recomposition.
    val store = remember { Store(ctx) }
    val cred = store.cred.ifBlank { BuildConfig.BUILTIN_TOKEN }
    Tmdb.cred = cred
    // Back stack of screens; the last entry is the one shown.
    val stack = remember {
        mutableStateListOf<Screen>(
            if (cred.isBlank()) Screen.Setup else Screen.Home
        )
    }
    fun go(s: Screen) { stack.add(s) }
    // Never removes the last entry, so the stack always holds at least one screen and stack.last()
    // below always has something to return.
    fun back() { if (stack.size > 1) stack.removeAt(stack.lastIndex) }

    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = accent,
            onPrimary = Color.Black,
            background = bg,
            onBackground = Color.White,
            surface = panel,
            onSurface = Color.White,
            surfaceVariant = panel,
            outline = line,
        ),
        shapes = Shapes(
            extraSmall = square, small = square, medium = square, large = square, extraLarge = square,
        ),
        ) {
            val canBack = stack.size > 1
            // Enabled only when there is a screen to pop. When it is disabled, system back falls
            // through to the activity's default handling.
            BackHandler(enabled = canBack) { back() }
            Box(
                Modifier
                    .fillMaxSize()
                    .background(bg)
                    .systemBarsPadding()
            ) {
                when (val cur = stack.last()) {
                    // Finishing setup clears the stack before adding Home, so back cannot return
                    // to Setup. Cancel is offered only when a screen lies beneath.
                    Screen.Setup -> SetupScreen(
                        canCancel = canBack,
                        onDone = { c ->
                            store.cred = c
                            Tmdb.cred = c
                            stack.clear()
                            stack.add(Screen.Home)
                        },
                        onCancel = { back() },
                    )
                    // Records the hit as recent, then opens a person by id alone and any other
                    // type by type plus id. For example, a hit of type "tv" becomes
                    // Screen.Title("tv", id).
                    Screen.Home -> HomeScreen(
                        store = store,
                        onOpen = { h ->
                            store.addRecent(h)
                            go(
                                if (h.type == "person") Screen.PersonPage(h.id)
                                else Screen.Title(h.type, h.id)
                            )
                        },
                        onAbout = { go(Screen.About) },
                    )
                    // A non-blank built-in token marks the family edition. Changing the key pushes
                    // Setup on top, so canCancel is true there.
                    Screen.About -> AboutScreen(
                        store = store,
                        familyEdition = BuildConfig.BUILTIN_TOKEN.isNotBlank(),
                        onBack = { back() },
                        onChangeKey = { go(Screen.Setup) },
                    )
                    is Screen.Title -> TitleScreen(
                        store = store,
                        type = cur.type,
                        id = cur.id,
                        onBack = { back() },
                        onPerson = { pid, y, t ->
                            go(Screen.PersonPage(pid, y, t))
                        },
                    )
                    is Screen.PersonPage -> PersonScreen(
                        store = store,
                        id = cur.id,
                        contextYear = cur.contextYear,
                        contextTitle = cur.contextTitle,
                        onBack = { back() },
                        onTitle = { type, tid -> go(Screen.Title(type, tid)) },
                    )
                }
            }
        }
}
