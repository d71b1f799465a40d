/*
 * Builds a section heading from the current mode: "movie", "tv" and "new" show the size of rest,
 * and any other mode picks its label by whether seen has entries.
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CreditSectionHeader(private val rest: List<Tmdb.Credit>, private val seen: List<Tmdb.Credit>, private val mode: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val s = mode.value
        val title = when (s) {
            "movie" -> "MOVIES (${rest.size})"
            "tv" -> "TV SHOWS (${rest.size})"
            "new" -> "NEWEST FIRST (${rest.size})"
            else -> if (seen.isNotEmpty()) "EVERYTHING ELSE, BEST KNOWN FIRST" else "BEST KNOWN FOR"
        }
        Section(title)
    }
}
