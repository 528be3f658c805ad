/*
 * Adds a second tag field beside the inherited tag; both start null and hold separate values.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.ParcelableSnapshotMutableState
import com.ibm.icu.impl.s_2
import com.calreren.sdk.ui.LottieNodeMarker
import com.calreren.sdk.ui.ShakeNodeMarker

class StatusComposeState(viewModel: ShakeNodeMarker) : BaseComposeState(viewModel), LottieNodeMarker {

    val tag2: ParcelableSnapshotMutableState<Any?> = s_2.Q0(null)
}
