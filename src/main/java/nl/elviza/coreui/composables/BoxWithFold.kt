package nl.elviza.coreui.composables

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/**
 * A scrolling column whose first part fills the visible height (given to aboveFold), with
 * belowFold under it, out of view until scrolled to.
 */
@Composable
fun BoxWithFold(
    aboveFold: @Composable (Dp) -> Unit,
    belowFold: @Composable () -> Unit,
    scrollState: LazyListState = rememberLazyListState(),
) {
    BoxWithConstraints {
        val foldHeight = maxHeight
        LazyColumn(state = scrollState) {
            item { aboveFold(foldHeight) }
            item { belowFold() }
        }
    }
}
