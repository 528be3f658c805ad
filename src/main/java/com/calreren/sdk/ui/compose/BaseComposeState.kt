/*
 * Holds the observable properties that every compose state shares. Each one is a
 * ParcelableSnapshotMutableState typed Any?, so Compose can track reads of it, and the helper
 * methods below cast the values back to concrete types.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.ParcelableSnapshotMutableState
import com.ibm.icu.impl.s_2
import com.calreren.sdk.box.params.Padding
import com.calreren.sdk.ui.BaseViewModel
import com.calreren.sdk.ui.BoxStyle
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.util.Colors
import com.calreren.sdk.util.JGOColor

abstract class BaseComposeState(val viewModel: BaseViewModel) : UiNodeMarker {

    val parent: ParcelableSnapshotMutableState<Any?> = s_2.Q0(null)
    val overlay : ParcelableSnapshotMutableState<Any?> = s_2.Q0(null)
    val visible : ParcelableSnapshotMutableState<Any?> = s_2.Q0(true)
    val color : ParcelableSnapshotMutableState<Any?> = s_2.Q0(Colors.transparent)
    val background : ParcelableSnapshotMutableState<Any?> = s_2.Q0(Colors.transparent)
    val padding : ParcelableSnapshotMutableState<Any?> = s_2.Q0(Padding(0f, 0f, 0f, 0f))
    val clipped : ParcelableSnapshotMutableState<Any?> = s_2.Q0(false)
    val enabled : ParcelableSnapshotMutableState<Any?> = s_2.Q0(false)
    val alpha : ParcelableSnapshotMutableState<Any?> = s_2.Q0(1.toDouble())
    val rotation : ParcelableSnapshotMutableState<Any?> = s_2.Q0(0f)
    val hidden : ParcelableSnapshotMutableState<Any?> = s_2.Q0(false)
    val tag : ParcelableSnapshotMutableState<Any?> = s_2.Q0(null)

    /**
     * Casts parent's value to BoxStyle?, so null passes through, but any other non-BoxStyle value
     * throws ClassCastException.
     */
    fun boxStyle() = parent.value as BoxStyle?
    fun isVisible() = visible.value as Boolean
    /**
     * Casts without a null check, so it throws if background holds null or anything that is not a
     * JGOColor.
     */
    fun backgroundColor() = background.value as JGOColor
}
