/*
 * Holds an observable selection, a second color and a selector mode on top of the shared base
 * fields.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.ParcelableSnapshotMutableState
import com.ibm.icu.impl.s_2
import com.calreren.sdk.box.SelectorParams
import com.calreren.sdk.ui.PagerNodeMarker
import com.calreren.sdk.ui.WebViewNodeMarker
import com.calreren.sdk.util.Colors

class SelectComposeState(
    viewModel: PagerNodeMarker) : BaseComposeState(viewModel),
    WebViewNodeMarker {

    /**
     * Starts null, so a read must allow for null before any cast.
     */
    val selected: ParcelableSnapshotMutableState<Any?> = s_2.Q0(null)
    val color2: ParcelableSnapshotMutableState<Any?> = s_2.Q0(Colors.transparent)
    val mode: ParcelableSnapshotMutableState<Any?> = s_2.Q0(SelectorParams.DEFAULT)
}
