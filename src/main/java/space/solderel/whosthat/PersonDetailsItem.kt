/*
 * Builds a person's header row with a fixed-size profile picture beside a column of facts. The
 * column shows the name, the current age or age at death, the age in a given title's year, the
 * birthplace and the role count. The age lines appear only when ageNow or ageOn return non-null,
 * and the birthplace line only when place is not blank.
 */
package space.solderel.whosthat

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PersonDetailsItem(
    private val person: Tmdb.Person,
    private val contextYear: String,
    private val contextTitle: String
) : LazyItem {
    @Composable
    override fun LazyItemScope.Content() {
        Row(Modifier.fillMaxWidth().padding(16.dp), Arrangement.Start, Alignment.Top) {
            // 130 by 195 dp is a 2:3 portrait frame for the w342 image.
            Pic(
                Tmdb.img(person.profile, "w342"), person.name,
                Modifier.width(130.dp).height(195.dp)
            )
            Spacer(Modifier.width(16.dp))
            // weight(1f) gives the text column all the width left after the 130 dp picture and 16
            // dp spacer, so long names wrap beside the picture.
            Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
                Text(
                    text = person.name, color = Color.White, fontSize = 24.sp,
                    fontWeight = FontWeight.Bold, lineHeight = 28.sp
                )
                Spacer(Modifier.height(8.dp))
                ageNow(person.birthday, person.deathday)?.let { age ->
                    Text(
                        text = if (person.deathday != null) "Died ${person.deathday.take(4)} at $age" else "Age $age",
                        color = Color.White, fontSize = 17.sp
                    )
                }
                // The line needs both values: even with a non-null age for contextYear, nothing is
                // drawn when contextTitle is blank.
                ageOn(person.birthday, contextYear)?.let { age ->
                    if (contextTitle.isNotBlank()) Text(
                        text = "About $age in $contextTitle ($contextYear)",
                        color = accent, fontSize = 15.sp
                    )
                }
                if (person.place.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = "Born in ${person.place}", color = dim, fontSize = 14.sp
                    )
                }
                Spacer(Modifier.height(6.dp))
                // Counts every entry in credits, so the number matches the list size and not
                // distinct titles.
                Text(text = "${person.credits.size} roles", color = dim, fontSize = 14.sp)
            }
        }
    }
}
