/*
 * Scrolls a replicator list to an item index plus a dp offset, but only when its state is a
 * LazyListState; grid states are left unscrolled.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.dp

internal suspend fun applyScroll(
    viewState: JGOReplicatorViewState,
    position: Int,
    offset: Float,
) {
    val listState = viewState.lazyListState
    if (listState is LazyListState) {
        // The dp offset is converted to pixels with the view's density, and negative results are
        // raised to 0 px.
        listState.scrollToItem(position, (with(viewState.density) { offset.dp.roundToPx() }).coerceAtLeast(0))
    }
}
