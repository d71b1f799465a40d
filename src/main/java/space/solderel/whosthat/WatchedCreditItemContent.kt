/*
 * Draws the credit at a lazy-list index as a CreditRow, flagged when watched holds it; taps call
 * onTitle(type, id).
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class WatchedCreditItemContent(private val items: List<Tmdb.Credit>, private val watched: Set<String>, private val onTitle: (String, Int) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val credit = items[index]
        // Watched entries must match "type:id" exactly, e.g. "tv:42".
        CreditRow(credit, "${credit.type}:${credit.id}" in watched) { onTitle(credit.type, credit.id) }
    }
}
