/*
 * Splits the text box's keys between two handlers: foreground color goes to TextBoxColorBinding,
 * and typography, content and layout keys go to TextBoxFontBinding.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import kc.TextBoxBinding

internal object TextBoxBindings : Function1<JGOViewBindings.BindingRegistrar<JGOTextBox,
        TextBoxBinding>, Unit> {
    override fun invoke(registrar: JGOViewBindings.BindingRegistrar<JGOTextBox, TextBoxBinding>) {
        // Color gets its own bind call, apart from the text style keys below.
        registrar.bind(JGONodeAttributeKey.BOX_FG_COLOR, handler = TextBoxColorBinding)
        // All thirteen keys, the text, markup support and BOX_MAXLENGTH among them, feed one
        // resolveTextStyle rebuild.
        registrar.bind(
            JGONodeAttributeKey.FONT_FAMILY,
            JGONodeAttributeKey.FONT_SIZE,
            JGONodeAttributeKey.FONT_STYLE,
            JGONodeAttributeKey.FONT_WEIGHT,
            JGONodeAttributeKey.FONT_VARIANT,
            JGONodeAttributeKey.TEXTBOX_TEXT,
            JGONodeAttributeKey.TEXTBOX_MARKUP_SUPPORT,
            JGONodeAttributeKey.BOX_MAXLENGTH,
            JGONodeAttributeKey.TEXTBOX_TEXT_TRANSFORM,
            JGONodeAttributeKey.TEXTBOX_LETTER_SPACING,
            JGONodeAttributeKey.TEXTBOX_LINE_HEIGHT,
            JGONodeAttributeKey.TEXTBOX_TEXT_ALIGN,
            JGONodeAttributeKey.TEXTBOX_TEXT_DECORATION,
            handler = TextBoxFontBinding
        )
    }
}
