/*
 * Adds a third tag field, which starts null, beside the inherited tag; the two hold separate
 * values.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.ParcelableSnapshotMutableState
import com.ibm.icu.impl.s_2
import com.calreren.sdk.ui.AnnulusNodeMarker
import com.calreren.sdk.ui.BarcodeNodeMarker

class ToggleComposeState(viewModel: AnnulusNodeMarker) : BaseComposeState(viewModel), BarcodeNodeMarker {

    val tag3: ParcelableSnapshotMutableState<Any?> = s_2.Q0(null)
}
