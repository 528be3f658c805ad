/*
 * Supplies snapshotFlow with the pair of first visible item index and that item's scroll offset in
 * pixels.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.lazy.LazyListState

internal class JGOReplicatorScrollPosition(
    private val state: LazyListState,
) : () -> Pair<Int, Int> {
    override fun invoke(): Pair<Int, Int> {
        return state.firstVisibleItemIndex to state.firstVisibleItemScrollOffset
    }
}
