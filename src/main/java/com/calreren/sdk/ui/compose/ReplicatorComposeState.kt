/*
 * Abstract state for a replicated list or grid, built on JGOPositionViewState rather than directly
 * on BaseComposeState. It adds orientation, scroll snapping, offset, the item list, the column and
 * row counts and the current selection as observable Any? fields.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.ParcelableSnapshotMutableState
import com.ibm.icu.impl.s_2
import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.JGOScrollSnap
import com.calreren.sdk.ui.CheckboxNodeMarker
import com.calreren.sdk.ui.RadioNodeMarker

abstract class ReplicatorComposeState(viewModel: RadioNodeMarker) : JGOPositionViewState(viewModel), CheckboxNodeMarker {
    val orientation : ParcelableSnapshotMutableState<Any?> = s_2.Q0(JGOReplicatorBox.ReplicationLayout.VERTICAL)
    val snapMode : ParcelableSnapshotMutableState<Any?> = s_2.Q0(JGOScrollSnap.NONE)
    val offset : ParcelableSnapshotMutableState<Any?> = s_2.Q0(0f)
    /**
     * Starts as an empty List<Int>, so a cast to List<Int> works before any items are set.
     */
    val items : ParcelableSnapshotMutableState<Any?> = s_2.Q0(emptyList<Int>())
    val columns: ParcelableSnapshotMutableState<Any?> = s_2.Q0(1)
    val rows : ParcelableSnapshotMutableState<Any?> = s_2.Q0(1)
    val selectedItem : ParcelableSnapshotMutableState<Any?> = s_2.Q0(null)
}
