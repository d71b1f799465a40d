/*
 * Shared Compose building blocks for the screens: a top bar with an optional back arrow, filled
 * and outlined buttons, a selectable chip, loading text, an error box with a retry button, an
 * image-or-panel picture and a cast card that uses it. The colours and the square shape come from
 * outside this file. The last three functions take a Composer and a changed mask and hand them,
 * through the private compose helper, to a composable lambda that draws Chip, Label or Header.
 * That helper keeps only bit 0 of the mask, so a changed of 7 arrives as 1 and a changed of 6
 * arrives as 0.
 */
package space.solderel.whosthat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

// Widgets shared by the screens, in the app's look: square corners and the colours in MainActivity.kt.

/** A list item that draws itself; run as `with(item) { Content() }` inside `item { }`. */
interface LazyItem {
    /**
     * Content is an extension on LazyItemScope, so it can only run where an item scope is in hand,
     * such as inside `item { }`; the `with(item)` call then supplies the LazyItem receiver.
     */
    @Composable
    fun LazyItemScope.Content()
}

/** The back arrow shows only when there is somewhere to go back to. */
@Composable
fun TopBar(title: String, onBack: (() -> Unit)?) {
    // The bar has a fixed height of 56dp, and its children are centred vertically within it.
    Row(Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The arrow sits in a 48dp square tap target. With no onBack there is no arrow, and a 12dp
        // spacer keeps the title off the left edge instead.
        if (onBack != null) Box(Modifier.size(48.dp).clickable(onClick = onBack), contentAlignment = Alignment.Center) {
            Text("←", color = Color.White, fontSize = 22.sp)
        } else Spacer(Modifier.width(12.dp))
        // The title is held to one line with an ellipsis, so a long name cannot grow the
        // fixed-height bar.
        Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold,
            maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
fun PrimaryBtn(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    // When enabled is false, the button switches to the line fill and the dim text colour.
    Button(onClick, modifier, enabled, shape = square, colors = ButtonDefaults.buttonColors(
        containerColor = accent, contentColor = Color.Black, disabledContainerColor = line, disabledContentColor = dim)) {
        Text(text, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun SecondaryBtn(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // An outlined button with a 1dp border in the line colour and white text.
    OutlinedButton(onClick, modifier, shape = square, border = BorderStroke(1.dp, line),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White)) {
        Text(text)
    }
}

@Composable
fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    // A selected chip shows black text on accent with an accent border; an unselected one shows
    // white on panel with a line border. The selectable modifier comes before padding, so the
    // whole padded box is the tap target and carries the selected state that the tests'
    // assertIsSelected reads.
    Text(label, color = if (selected) Color.Black else Color.White, fontSize = 14.sp,
        modifier = Modifier.background(if (selected) accent else panel).border(1.dp, if (selected) accent else line)
            .selectable(selected, onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp))
}

/**
 * The tests wait on the exact text "Loading...", so changing it means changing them too.
 */
@Composable
fun Loading() = Text("Loading...", color = dim, fontSize = 15.sp, modifier = Modifier.padding(16.dp))

@Composable
fun ErrorBox(message: String, onRetry: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        // The message is drawn in a fixed red rather than a theme colour.
        Text(message, color = Color(0xFFFF6B6B), fontSize = 15.sp)
        Spacer(Modifier.height(12.dp))
        // The tests click this retry button by its label, "Try again".
        SecondaryBtn("Try again", onClick = onRetry)
    }
}

/** The image at [url], over a plain panel that stays when there is none. */
@Composable
fun Pic(url: String?, description: String, modifier: Modifier) {
    // A null url still draws a Box with the caller's modifier, so the layout keeps its size.
    // ContentScale.Crop fills that box and trims any overflow.
    if (url == null) Box(modifier.background(panel))
    else AsyncImage(url, description, modifier.background(panel), contentScale = ContentScale.Crop)
}

@Composable
fun CastCard(member: Tmdb.CastMember, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        // The profile path and the size "w185" go through Tmdb.img; whatever it returns becomes
        // the Pic url. The 2:3 aspect ratio gives every card the same portrait frame at full
        // width.
        Pic(Tmdb.img(member.profile, "w185"), member.name, Modifier.fillMaxWidth().aspectRatio(2f / 3f))
        Spacer(Modifier.height(6.dp))
        // The name wraps to at most two lines, so cards in a row stay close in height.
        Text(member.name, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold,
            maxLines = 2, overflow = TextOverflow.Ellipsis)
        // A blank character, such as "" or " ", drops the line entirely instead of leaving an
        // empty gap; note follows the same rule.
        if (member.character.isNotBlank()) Text(member.character, color = accent, fontSize = 13.sp,
            maxLines = 2, overflow = TextOverflow.Ellipsis)
        if (member.note.isNotBlank()) Text(member.note, color = dim, fontSize = 12.sp)
    }
}

// The compiled-shape pieces call these with the composer. Only the force bit of [changed] is
// handed on: its other bits describe the target's parameters, not the lambda's.
@Suppress("UNCHECKED_CAST")
private fun compose(composer: Composer, changed: Int, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit)(composer, changed and 1)

/**
 * The JVM name chipOn gives this overload its own method name on the JVM, so it does not clash
 * there with the composable Chip above.
 */
@JvmName("chipOn")
fun Chip(label: String, selected: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) =
    compose(composer, changed) { Chip(label, selected, onClick) }

fun Label(s: String, composer: Composer, changed: Int) = compose(composer, changed) { Label(s) }

/**
 * When t is null, nothing is drawn, but the composer still runs the lambda.
 */
fun Header(t: Tmdb.TitleInfo?, watched: Boolean, onMark: () -> Unit, composer: Composer, changed: Int) =
    compose(composer, changed) { if (t != null) Header(t, watched, onMark) }
