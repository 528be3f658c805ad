/*
 * Streams the list's first visible index and pixel offset into a collector built by m_2 from the
 * view state; grid states emit nothing, and the call stays suspended while collecting.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.animation.m_2
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

internal suspend fun collectScroll(viewState: JGOReplicatorViewState) {
    val listState = viewState.lazyListState
    if (listState is LazyListState) {
        snapshotFlow(JGOReplicatorScrollPosition(listState)).collect(m_2(viewState, 4))
    }
}
