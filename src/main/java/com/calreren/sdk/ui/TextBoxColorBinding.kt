package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.parsers.JGOExpressionContext
import kc.TextBoxBinding
import nc.Colors

/**
 * The explicit Unit makes the lambda's return type match the registrar's handler type.
 */
internal val TextBoxColorBinding = { b: TextBoxBinding,
                                     r: JGOTextBox ->
    // A box without a foreground color falls back to the default color
    b.textColor = r.resolveForegroundColor(JGOExpressionContext.WithBoxContext) ?: Colors.defaultColor
    Unit
}
