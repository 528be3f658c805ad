package com.calreren.sdk.box.params

import coil.decode.h_2
import com.bugsnag.android.j1_2
import com.google.android.gms.wearable.internal.h0_2
import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.network.models.JGOTextFieldBoxModel

/**
 * Text-field attributes read from a JGOTextFieldBoxModel.
 */
internal class TextFieldParams(
    parentBox: Box,
    spec: JGOTextFieldBoxModel,
) : AttributeOwner {
    /**
     * Placeholder, keyboard, capitalization and content type default to null when unset.
     */
    val placeholder =
        h_2.w(
            parentBox,
            spec.placeholder,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER,
            h0_2.c,
            null,
        )

    /**
     * Falls back to the hex string "0xa9a9a9" when the spec sets no color.
     */
    val placeholderColor =
        h_2.w(
            parentBox,
            spec.placeholderColor,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER_COLOR,
            h0_2.c,
            "0xa9a9a9",
        )

    val keyboard =
        h_2.w(
            parentBox,
            spec.keyboard,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_KEYBOARD,
            h0_2.c,
            null,
        )

    /**
     * Password input is off unless the spec turns it on.
     */
    val isPassword =
        h_2.w(
            parentBox,
            spec.isPassword,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_ISPASSWORD,
            j1_2.e,
            false,
        )

    val capitalization =
        h_2.w(
            parentBox,
            spec.capitalization,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_CAPITALIZATION,
            h0_2.c,
            null,
        )

    val contentType =
        h_2.w(
            parentBox,
            spec.contentType,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_CONTENT_TYPE,
            h0_2.c,
            null,
        )

    /**
     * Any key not listed returns null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? =
        when (attrKey) {
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER -> placeholder
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER_COLOR -> placeholderColor
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_ISPASSWORD -> isPassword
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_KEYBOARD -> keyboard
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_CAPITALIZATION -> capitalization
            else -> null
        }
}
