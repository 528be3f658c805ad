/*
 * Keeps the observable state of an editable text field: cursor color, current text, focus, font
 * and layout parameters, an optional error message, the enter-key hint and single-line mode. All
 * of these are typed Any? and sit on top of the shared base fields.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.ParcelableSnapshotMutableState
import com.ibm.icu.impl.s_2
import com.calreren.sdk.box.JGOEnterKeyHint
import com.calreren.sdk.box.params.ComponentParams
import com.calreren.sdk.box.params.FontParams
import com.calreren.sdk.ui.ScrollNodeMarker
import com.calreren.sdk.ui.VisibilityNode
import com.calreren.sdk.util.Colors

class TextFieldComposeState(viewModel: VisibilityNode) : BaseComposeState(viewModel), ScrollNodeMarker {

    val cursor: ParcelableSnapshotMutableState<Any?> = s_2.Q0(Colors.transparent)
    val text: ParcelableSnapshotMutableState<Any?> = s_2.Q0("")
    val focused: ParcelableSnapshotMutableState<Any?> = s_2.Q0(false)

    val textStyle : ParcelableSnapshotMutableState<Any?> = s_2.Q0(FontParams.DEFAULT)
    /**
     * Null means no error message is set, so this field must be null-checked before a cast.
     */
    val errorMessage : ParcelableSnapshotMutableState<Any?> = s_2.Q0(null)
    val layoutParams : ParcelableSnapshotMutableState<Any?> = s_2.Q0(ComponentParams.DEFAULT)

    val keyboardHint : ParcelableSnapshotMutableState<Any?> = s_2.Q0(JGOEnterKeyHint.NONE)
    val singleLine : ParcelableSnapshotMutableState<Any?> = s_2.Q0(true)
}
