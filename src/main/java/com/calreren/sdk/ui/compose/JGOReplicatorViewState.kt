/*
 * Compose state for a replicated list: it holds a lazy list state, watches whether scrolling is in
 * progress while composed, and scrolls to an item by launching on the given coroutine scope.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.calreren.sdk.ui.RadioNodeMarker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class JGOReplicatorViewState(
    viewModel: RadioNodeMarker,
    val density: Density,
    val coroutineScope: CoroutineScope,
) : ReplicatorComposeState(viewModel) {

    /**
     * Typed as ScrollableState, so setScroll has to check for LazyListState before it can call
     * scrollToItem.
     */
    val lazyListState: ScrollableState by derivedStateOf {
        LazyListState()
    }

    /** Follows the scroll state of [lazyListState] while this view is composed. */
    @Composable
    fun monitorScroll() {
        LaunchedEffect(lazyListState) {
            snapshotFlow { lazyListState.isScrollInProgress }.collect { }
        }
    }

    /** Scrolls to the item at [index], shifted by [offset] dp. */
    fun setScroll(offset: Float, index: Int) {
        coroutineScope.launch {
            val state = lazyListState
            if (state is LazyListState) {
                // Converts the offset from dp to whole pixels with the held density; for example,
                // 8f at density 2 becomes 16 px.
                state.scrollToItem(index, with(density) { offset.dp.roundToPx() })
            }
        }
    }
}
