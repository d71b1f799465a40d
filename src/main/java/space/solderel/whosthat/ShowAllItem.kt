/*
 * Renders a full-width button labelled with the number of credits in rest. Tapping it sets the
 * shared showAll flag to true, and this item never sets it back, so the state's owner decides when
 * to collapse.
 */
package space.solderel.whosthat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ShowAllItem(
    private val rest: List<Tmdb.Credit>,
    private val showAll: MutableState<Boolean>
) : LazyItem {
    @Composable
    override fun LazyItemScope.Content() {
        Box(Modifier.fillMaxWidth().padding(16.dp), Alignment.TopStart) {
            SecondaryBtn("Show all ${rest.size}", Modifier.fillMaxWidth()) { showAll.value = true }
        }
    }
}
