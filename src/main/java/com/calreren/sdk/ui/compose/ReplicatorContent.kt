package com.calreren.sdk.ui.compose

import androidx.compose.ui.Modifier
import uistate.ReplicatorState

/**
 * The modifier of the replicator's content: as large as its replicants reach, from the top start,
 * as [layoutModifier] is for a container's children. Nothing scrolls it yet: no replicator has a
 * scroll direction.
 */
fun scrollingModifier(state: ReplicatorState): Modifier = contentModifier(state.contentSize.value)
