package com.calreren.sdk.box

import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.ui.UiAction

/**
 * A box whose tap runs actions, as INVOKE reads it: its primary and secondary actions, run while it
 * is enabled and once the user confirms its dialog (an answer of true), if it has one. No box is
 * one yet: no box model has a tap action (box job).
 */
interface ButtonBox {
    fun isEnabled(): Boolean

    val primaryAction: Action?

    val secondaryAction: Action?

    fun confirmDialog(): UiAction?
}
