package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uistate.ReplicatorState

/**
 * The modifier of the replicator's content: as large as its replicants reach, from the top start,
 * as [layoutModifier] is for a container's children. Nothing scrolls it yet: no replicator has a
 * scroll direction.
 */
fun scrollingModifier(state: ReplicatorState): Modifier = state.contentSize.value.let { (width, height) ->
    Modifier.wrapContentSize(Alignment.TopStart, unbounded = true).requiredSize(width.dp, height.dp)
}
