/*
 * Draws the credit at a lazy-list index as a CreditRow with a constant true flag; tapping it calls
 * onTitle(type, id).
 */
package space.solderel.whosthat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CreditItemContent(private val items: List<Tmdb.Credit>, private val onTitle: (String, Int) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val credit = items[index]
        CreditRow(credit, true) { onTitle(credit.type, credit.id) }
    }
}
