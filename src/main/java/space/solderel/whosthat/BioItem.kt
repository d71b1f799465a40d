/*
 * Renders a person's biography as one lazy-list row that shows at most three lines with an
 * ellipsis until tapped. The expanded flag is a MutableState passed in, so its owner keeps the
 * choice across recompositions and each tap flips it.
 */
package space.solderel.whosthat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class BioItem(
    private val person: Tmdb.Person,
    private val showBio: MutableState<Boolean>
) : LazyItem {
    @Composable
    override fun LazyItemScope.Content() {
        Text(
            text = person.bio, color = Color(0xFFCCCCCC), fontSize = 14.sp, lineHeight = 20.sp,
            maxLines = if (showBio.value) Int.MAX_VALUE else 3,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 16.dp)
                .clickable { showBio.value = !showBio.value }
        )
    }
}
