/*
 * Adds one observable label, which starts null, to the shared base state, and readers must cast
 * its Any? value.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.ParcelableSnapshotMutableState
import com.ibm.icu.impl.s_2
import com.calreren.sdk.ui.ButtonNodeMarker
import com.calreren.sdk.ui.ContainerNodeMarker

class SingleValueComposeState(viewModel: ButtonNodeMarker) : BaseComposeState(viewModel), ContainerNodeMarker {

    val label: ParcelableSnapshotMutableState<Any?> = s_2.Q0(null)
}
