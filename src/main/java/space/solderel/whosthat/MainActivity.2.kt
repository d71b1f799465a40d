package space.solderel.whosthat

import androidx.activity.compose.BackHandler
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

val Bg = Color(0xFF0E0E0E)
val Panel = Color(0xFF1B1B1B)
val Line = Color(0xFF2E2E2E)
val Accent = Color(0xFFFFD60A)
val Dim = Color(0xFF9A9A9A)

/**
 * Root composable that holds the screen back stack, the shared Store and the dark theme.
 */
@Composable
fun App() {
    val ctx = LocalContext.current
    val store = remember { Store(ctx) }
    val cred = store.cred.ifBlank { "" }
    // Runs on every recomposition, so the client gets the stored credential before any screen
    // below is composed.
    Tmdb.setCred(cred)
    // Back stack of screens; the last entry is the one shown.
    val stack = remember {
        // Chosen once, since remember keeps the list; with no stored credential the app opens on
        // Setup.
        mutableStateListOf<Screen>(
            if (cred.isBlank()) Screen.Setup else Screen.Home
        )
    }
    fun go(s: Screen) { stack.add(s) }
    // The root entry is never popped, so stack.last() below always has a screen to show.
    fun back() { if (stack.size > 1) stack.removeAt(stack.lastIndex) }

    // A zero-percent radius gives square corners for every shape size.
    val sq = RoundedCornerShape(0)
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Accent,
            onPrimary = Color.Black,
            background = Bg,
            onBackground = Color.White,
            surface = Panel,
            onSurface = Color.White,
            surfaceVariant = Panel,
            outline = Line,
        ),
        shapes = Shapes(
            extraSmall = sq, small = sq, medium = sq, large = sq, extraLarge = sq,
        ),
        ) {
            val canBack = stack.size > 1
            // Enabled only when there is an entry to pop; at the root, system back falls through
            // to default handling.
            BackHandler(enabled = canBack) { back() }
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Bg)
                    .systemBarsPadding()
            ) {
                when (val cur = stack.last()) {
                    // After saving, the stack is reset to just Home, so back cannot return to
                    // Setup.
                    Screen.Setup -> SetupScreen(
                        canGoBack = canBack,
                        onDone = { c ->
                            store.cred = c
                            Tmdb.setCred(c)
                            stack.clear()
                            stack.add(Screen.Home)
                        },
                        onBack = { back() },
                    )
                    // A hit whose type is "person" opens the person page; any other type opens a
                    // title page.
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
                    Screen.About -> AboutScreen(
                        store = store,
                        hasCustomCred = "".isNotBlank(),
                        onBack = { back() },
                        onChangeKey = { go(Screen.Setup) },
                    )
                    is Screen.Title -> TitleScreen(
                        store = store,
                        type = cur.type,
                        id = cur.id,
                        onBack = { back() },
                        onOpenPerson = { pid, y, t ->
                            go(Screen.PersonPage(pid, y, t))
                        },
                    )
                    is Screen.PersonPage -> PersonScreen(
                        store = store,
                        id = cur.id,
                        contextYear = cur.contextYear,
                        contextTitle = cur.contextTitle,
                        onBack = { back() },
                        onOpenTitle = { type, tid -> go(Screen.Title(type, tid)) },
                    )
                }
            }
        }
}
