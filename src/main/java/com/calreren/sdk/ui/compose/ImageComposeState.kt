/*
 * Extends the shared state with image loading, gravity and source fields, plus second visibility,
 * clipping and alpha fields that are kept separate from the base ones.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.ParcelableSnapshotMutableState
import com.ibm.icu.impl.s_2
import com.calreren.sdk.box.JGOImageGravity
import com.calreren.sdk.ui.LayoutNodeMarker
import com.calreren.sdk.ui.TextNodeMarker

class ImageComposeState(viewModel: TextNodeMarker) : BaseComposeState(viewModel), LayoutNodeMarker {

    val visible2: ParcelableSnapshotMutableState<Any?> = s_2.Q0(true)
    val clipped2: ParcelableSnapshotMutableState<Any?> = s_2.Q0(false)
    val loading: ParcelableSnapshotMutableState<Any?> = s_2.Q0(false)
    /**
     * Holds a Float, while the base alpha holds a Double, so each one needs its own cast.
     */
    val alpha2: ParcelableSnapshotMutableState<Any?> = s_2.Q0(1f)
    val gravity : ParcelableSnapshotMutableState<Any?> = s_2.Q0(JGOImageGravity.COVER)
    val source: ParcelableSnapshotMutableState<Any?> = s_2.Q0("")
}
