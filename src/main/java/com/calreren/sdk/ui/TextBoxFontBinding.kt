/*
 * Replaces the binding's text style with one resolved from the text box in the box expression
 * context.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.parsers.JGOExpressionContext
import kc.TextBoxBinding

internal val TextBoxFontBinding = { b: TextBoxBinding,
                                    r: JGOTextBox ->
    b.textStyle = r.resolveTextStyle(JGOExpressionContext.WithBoxContext)
    Unit
}
