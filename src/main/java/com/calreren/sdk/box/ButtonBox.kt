package com.calreren.sdk.box

import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.ui.UiAction

/**
 * A box whose tap runs actions, as a tap and INVOKE read it: its primary and secondary actions (the
 * box model's "primaryAction" and "secondaryAction"), run while it is enabled and once the user
 * confirms its dialog (an answer of true), if it has one. Every box is one; it is a button
 * (Box.isButton) when it has a primary action.
 */
interface ButtonBox {
    fun isEnabled(): Boolean

    val primaryAction: Action?

    val secondaryAction: Action?

    fun confirmDialog(): UiAction?
}
