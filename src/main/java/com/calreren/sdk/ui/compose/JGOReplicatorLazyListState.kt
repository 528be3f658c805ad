/*
 * Picks the scroll state a replicator uses, and the choice decides whether applyScroll and
 * collectScroll can act on it.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import com.calreren.sdk.box.JGOReplicatorBox

internal class JGOReplicatorLazyListState(
    private val viewState: JGOReplicatorViewState,
) : () -> ScrollableState {
    override fun invoke(): ScrollableState {
        // A grid state is used when a ROW layout has more than one column or a COLUMN layout has
        // more than one row. For example, ROW with columns = 1 gets a LazyListState. Each call
        // returns a new instance.
        return if ((viewState.layout == JGOReplicatorBox.ReplicationLayout.ROW && viewState.columns > 1) || (viewState.layout == JGOReplicatorBox.ReplicationLayout.COLUMN && viewState.rows > 1)) LazyGridState() else LazyListState()
    }
}
