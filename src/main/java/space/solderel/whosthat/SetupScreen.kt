/*
 * Runs a first-run setup wizard that leads the user through getting a TMDB key and then hands the
 * entered key to onDone. SetupScreen holds the current step index and shows one page for each
 * index. A shared bottom row moves between pages. The last page is KeyEntry, which holds its own
 * key text, busy flag and error message, and starts the key check in a coroutine. H, P, Note and
 * Field are small text blocks; each adds its own trailing spacer. openUrl and copyText do the
 * browser and clipboard work for the page buttons.
 */
package space.solderel.whosthat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * Number of wizard pages, indexed 0 to STEPS - 1; it sets both the progress dots and the index of
 * the last page, so a new page needs a new branch in the when below as well.
 */
private const val STEPS = 6

/**
 * Guided first-run wizard. Six steps walk the user from creating a TMDB
 * account to entering a key; the button needed for each step is on the
 * screen that explains it.
 */
@Composable
fun SetupScreen(canCancel: Boolean, onDone: (String) -> Unit, onCancel: () -> Unit) {
    val ctx = LocalContext.current
    // The current page index, kept in remembered state so it survives recomposition; only the Back
    // and Next buttons change it, and the bottom row keeps it within 0..last.
    var step by remember { mutableIntStateOf(0) }
    // Index of the key-entry page (5 with six steps); the bottom row treats this page differently
    // from the others.
    val last = STEPS - 1

    // imePadding shrinks the column when the soft keyboard opens, so the key field on the last
    // page stays visible.
    Column(Modifier.fillMaxSize().imePadding()) {
        TopBar("Set up Who's That", if (canCancel) onCancel else null)

        // Step dots.
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top) {
            // A dot is filled when its index is at or before the current step. For example, at
            // step 2 dots 0, 1 and 2 use accent and dots 3 to 5 use line.
            repeat(STEPS) { i ->
                Box(Modifier.weight(1f).height(6.dp)
                    .background(if (i <= step) accent else line))
            }
        }

        // weight(1f) gives the scrolling content whatever height the top bar and bottom row leave,
        // so the navigation buttons stay pinned at the bottom while long pages scroll.
        Column(Modifier.weight(1f).fillMaxWidth()
            .verticalScroll(rememberScrollState()).padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // Caps the text width at 640dp and centres it on wide screens, while keeping it
            // left-aligned inside that width.
            Column(Modifier.widthIn(max = 640.dp).fillMaxWidth(),
                horizontalAlignment = Alignment.Start) {
                // Each branch is one page. The "Step N" headings match the index, so index 1 is
                // Step 1 and index 5 is Step 5; index 0 is the welcome page.
                when (step) {
                    0 -> {
                        H("Welcome")
                        P("Who's That shows you the cast of whatever movie or TV show " +
                            "you're watching, and tells you where else you've seen each actor.")
                        P("The movie and TV information comes from TMDB (The Movie " +
                            "Database). It's free, but each person needs their own free " +
                            "TMDB key. Getting one takes about five minutes, and this setup " +
                            "walks you through every step.")
                        Note("Tip: the TMDB sign-up pages work best on a computer." +
                            " You can do the steps there and type or paste the code into this phone at the end.")
                    }
                    1 -> {
                        H("Step 1: Make a TMDB account")
                        P("Tap the button below to open TMDB's sign-up page. Pick a " +
                            "username and password and enter your email.")
                        PrimaryBtn("Open TMDB sign up", Modifier.fillMaxWidth()) {
                            openUrl(ctx, "https://www.themoviedb.org/signup")
                        }
                        Spacer(Modifier.height(14.dp))
                        P("TMDB will email you a verification link. Open that email and " +
                            "tap the link, then log in.")
                        Note("Come back to this app when you're logged in.")
                    }
                    2 -> {
                        H("Step 2: Open the API page")
                        P("While logged in, tap the button below. It opens your TMDB " +
                            "settings on the API page. (Or, on the website: click your " +
                            "profile picture at the top right, choose Settings, then click " +
                            "API on the left.)")
                        PrimaryBtn("Open TMDB API settings", Modifier.fillMaxWidth()) {
                            openUrl(ctx, "https://www.themoviedb.org/settings/api")
                        }
                        Spacer(Modifier.height(14.dp))
                        P("You'll see an overview page with a Create button. Tap Create.")
                        P("If it asks which kind of key you want, choose Developer. " +
                            "That's the free one for personal use.")
                        P("Read the terms of use, scroll to the bottom and tap Accept.")
                    }
                    3 -> {
                        H("Step 3: Fill in the form")
                        P("TMDB asks a few questions about your app. Use these answers " +
                            "(tap Copy to copy each one):")
                        // Each Copy button passes its label and value to copyText, so the label
                        // becomes the clip description and the value is what gets pasted into
                        // TMDB's form.
                        Field("Type of use", "Personal") { l, v -> copyText(ctx, l, v) }
                        Field("Application name", "Who's That") { l, v -> copyText(ctx, l, v) }
                        Field("Application URL", "https://www.themoviedb.org") { l, v -> copyText(ctx, l, v) }
                        Field("Application summary",
                            "Personal app for looking up the cast of movies and TV shows " +
                            "I'm watching, and what else the actors have been in. Not " +
                            "commercial, no ads.") { l, v -> copyText(ctx, l, v) }
                        P("It also asks for your name, address and phone number. " +
                            "That's only for TMDB's records and isn't shown to anyone.")
                        Note("The button at the bottom may say Subscribe. That's normal. " +
                            "The page should say FREE. If it ever asks for a credit card, " +
                            "stop and go back, because you picked the paid option by mistake.")
                    }
                    4 -> {
                        H("Step 4: Find your codes")
                        P("After you submit the form, TMDB shows two codes:")
                        P("API Read Access Token: a very long code that starts with eyJ. " +
                            "This is the one you want.")
                        P("API Key: a shorter code of 32 letters and numbers. " +
                            "This one works too if it's easier to copy.")
                        Note("You can always find these again on the same TMDB " +
                            "settings page under API.")
                        PrimaryBtn("Open TMDB API settings", Modifier.fillMaxWidth()) {
                            openUrl(ctx, "https://www.themoviedb.org/settings/api")
                        }
                    }
                    // The last page has no Next button. Its only way forward is KeyEntry's Test &
                    // save, which calls onDone.
                    5 -> KeyEntry(onDone)
                }
            }
        }

        // On pages 0 to 4 the row shows Next, plus Back from page 1 onward. On the last page only
        // Back is shown, full width.
        if (step < last) {
            Row(Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top) {
                // No Back button on the welcome page, because step must not drop below 0.
                if (step > 0) {
                    SecondaryBtn("Back", Modifier.weight(1f)) { step-- }
                }
                // Both buttons take weight(1f). On page 0 the lone "Let's go" button fills the
                // row; elsewhere Back and Next split it evenly.
                PrimaryBtn(if (step == 0) "Let's go" else "Next",
                    Modifier.weight(1f)) { step++ }
            }
        } else {
            Row(Modifier.fillMaxWidth().padding(16.dp)) {
                SecondaryBtn("Back", Modifier.fillMaxWidth()) { step-- }
            }
        }
    }
}

@Composable
private fun KeyEntry(onDone: (String) -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The state holders are kept as MutableState objects, not only as delegated vars, so
    // checkKeyEntry can be handed the holders themselves and read or change key, busy and err
    // directly.
    val keyState = remember { mutableStateOf("") }
    var key by keyState
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    // Starts as an empty string, not null. The display check below treats null and blank the same
    // way, so either means no error.
    val errState = remember { mutableStateOf<String?>("") }
    var err by errState

    H("Step 5: Paste your code")
    P("Copy the API Read Access Token (or the API Key) from TMDB and " +
        "paste it here.")

    // Every edit trims the input and clears any old error, so stray spaces or line breaks around a
    // pasted code never reach the check.
    OutlinedTextField(value = key, onValueChange = { key = it.trim(); err = "" },
        modifier = Modifier.fillMaxWidth().height(140.dp),
        textStyle = TextStyle(color = Color.White, fontSize = 13.sp,
            fontFamily = FontFamily.Monospace),
        placeholder = { Text("Paste your code here", color = dim) },
        shape = square,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = accent, unfocusedBorderColor = line, cursorColor = accent))
    Spacer(Modifier.height(10.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top) {
        SecondaryBtn("Paste") {
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Takes only the first clipboard item and turns it into text. A missing clip, an empty
            // clip or non-text content all end up as "".
            val clip = cm.primaryClip?.getItemAt(0)?.coerceToText(ctx)?.toString()?.trim() ?: ""
            // A blank clipboard leaves the current key as it is instead of wiping it.
            if (clip.isNotBlank()) { key = clip; err = "" }
        }
        SecondaryBtn("Clear") { key = ""; err = "" }
    }
    Spacer(Modifier.height(16.dp))
    // The button is enabled only when idle and when the key has at least 32 characters, the length
    // of the shorter API Key. For example, 31 pasted characters keep it disabled. busy also blocks
    // a second tap while a check is running.
    PrimaryBtn(if (busy) "Checking..." else "Test & save",
        Modifier.fillMaxWidth(), enabled = !busy && key.length >= 32) {
        // Setting busy before the coroutine starts disables the button and changes its label to
        // "Checking..." at once, and the old error message is cleared.
        busy = true; err = ""
        // checkKeyEntry hands a key that TMDB accepts on to onDone and explains a rejected one. A
        // failure from onDone is shown under the button instead of propagating. busy is reset on
        // both success and failure so the button comes back.
        scope.launch {
            try {
                checkKeyEntry(keyState, busyState, errState, onDone)
            } catch (e: Exception) {
                // An exception with no message still shows a generic line, so the user always sees
                // something.
                err = e.message ?: "Something went wrong. Try again."
            }
            busy = false
        }
    }
    // Shows the message only when err holds visible text.
    if (!err.isNullOrBlank()) {
        Spacer(Modifier.height(12.dp))
        Text(err.orEmpty(), color = Color(0xFFFF6B6B), fontSize = 15.sp)
    }
}

// ---------------------------------------------------------------------------

@Composable
private fun H(text: String) {
    // Page heading in the accent colour; its trailing spacer separates it from the first
    // paragraph.
    Text(text, color = accent, fontSize = 26.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(14.dp))
}

@Composable
private fun P(text: String) {
    // Body paragraph. Every P adds 12dp below itself, so pages stack P calls without extra
    // spacers.
    Text(text, color = Color.White, fontSize = 17.sp, lineHeight = 24.sp)
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun Note(text: String) {
    // A boxed tip: panel background, 1dp line border, then inner padding. Because padding comes
    // after the border, the padding sits inside the box.
    Text(text, color = Color.White, fontSize = 15.sp, lineHeight = 21.sp,
        modifier = Modifier.fillMaxWidth().background(panel)
            .border(1.dp, line).padding(14.dp))
    Spacer(Modifier.height(14.dp))
}

@Composable
private fun Field(label: String, value: String, onCopy: (String, String) -> Unit) {
    // A read-only answer row for the step 3 form: a dim label above a value, with a Copy button on
    // the right.
    Column(Modifier.fillMaxWidth().background(panel).border(1.dp, line).padding(12.dp)) {
        Text(label, color = dim, fontSize = 13.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets a long value, like the application summary, wrap in the space left
            // of the Copy button instead of pushing the button off screen.
            Text(value, color = Color.White, fontSize = 16.sp, modifier = Modifier.weight(1f))
            SecondaryBtn("Copy") { onCopy(label, value) }
        }
    }
    Spacer(Modifier.height(10.dp))
}

private fun openUrl(ctx: Context, url: String) {
    // Sends a view intent for the URL so the system opens it in whatever app handles web links,
    // usually a browser.
    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

private fun copyText(ctx: Context, label: String, text: String) {
    val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Replaces the primary clip with plain text; the label is only the clip's description, and the
    // text is what gets pasted.
    cm.setPrimaryClip(ClipData.newPlainText(label, text))
    // Short confirmation, since copying has no other visible effect.
    Toast.makeText(ctx, "Copied", Toast.LENGTH_SHORT).show()
}
