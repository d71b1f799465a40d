/*
 * Draws one lazy-list row for the hit at a given index: a 56 by 84 dp poster loaded at size w154,
 * a bold title of up to two lines, and a one-line subtitle, followed by a 1 dp divider. Tapping
 * anywhere on the row passes that hit to onOpen. Person hits get their subtitle in the accent
 * color, and all others in dim.
 */
package space.solderel.whosthat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// One row of the search hit list: poster, title with year, and a subtitle, followed by a divider line.
internal class ItemContent(private val items: List<Tmdb.Hit>, private val onOpen: (Tmdb.Hit) -> Unit) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // index must lie within items, because an out-of-range index throws.
    val hit = items[index]
    // clickable comes before padding so the padded edges also respond to taps. The Column's weight
    // of 1 takes whatever width is left after the poster and spacer. The year is added only when
    // it is not blank, so "Alien" with "1979" shows "Alien (1979)", and with a blank year shows
    // just "Alien".
    Row(
      modifier = Modifier.fillMaxWidth()
        .clickable { onOpen(hit) }
      .padding(16.dp, 8.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
    content = {
      Pic(Tmdb.img(hit.poster, "w154"), hit.title, Modifier.width(56.dp)
        .height(84.dp))
      Spacer(Modifier.width(14.dp))
      Column(
        modifier = Modifier.weight(1.0f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {
          Text(hit.title + (if (!hit.year.isBlank()) " (${hit.year})" else ""), color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 2)
          Text(hit.sub, color = if (hit.type == "person") accent else dim, fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
      })
    })
    // Padding comes before background, so the divider color is drawn inset 16 dp from each side.
    Box(Modifier.fillMaxWidth()
      .height(1.dp)
        .padding(horizontal = 16.dp)
        .background(line))
  }
}
