/*
 * Binds a text field spec's settings to their keys on the parent box: placeholder and its color,
 * keyboard, password flag, capitalization, content type and validation. Callers look each setting
 * up by key. String settings default to null except the placeholder color, which has a fixed
 * default. The password flag defaults to false.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.network.models.JGOTextFieldBoxModel

internal class TextFieldParams(
    parentBox: Box,
    spec: JGOTextFieldBoxModel,
) : AttributeOwner {
    val placeholder =
        specAttribute(
            parentBox,
            spec.placeholder,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER,
            AttributeValueType.StringType,
            null,
        )

    /**
     * Typed as a string attribute, so its default is also a string rather than a color value.
     */
    val placeholderColor =
        specAttribute(
            parentBox,
            spec.placeholderColor,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER_COLOR,
            AttributeValueType.StringType,
            "0xa9a9a9",
        )

    val keyboard =
        specAttribute(
            parentBox,
            spec.keyboard,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_KEYBOARD,
            AttributeValueType.StringType,
            null,
        )

    /**
     * Evaluated as a boolean, so a field is not a password field unless the spec sets this.
     */
    val isPassword =
        specAttribute(
            parentBox,
            spec.isPassword,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_ISPASSWORD,
            AttributeValueType.BooleanType,
            false,
        )

    val capitalization =
        specAttribute(
            parentBox,
            spec.capitalization,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_CAPITALIZATION,
            AttributeValueType.StringType,
            null,
        )

    val contentType =
        specAttribute(
            parentBox,
            spec.contentType,
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_CONTENT_TYPE,
            AttributeValueType.StringType,
            null,
        )

    /** The rules its value must keep ("required: digits; maxValue: 9", TextValidator.parseValidators); none when unset. */
    val validation =
        specAttribute(parentBox, spec.validation, JGONodeAttributeKey.FORMFIELDBOX_TEXT_VALIDATION, AttributeValueType.StringType, null)

    /**
     * Covers seven keys, one per attribute; any other key gives null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? =
        when (attrKey) {
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER -> placeholder
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_PLACEHOLDER_COLOR -> placeholderColor
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_ISPASSWORD -> isPassword
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_KEYBOARD -> keyboard
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_CAPITALIZATION -> capitalization
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_CONTENT_TYPE -> contentType
            JGONodeAttributeKey.FORMFIELDBOX_TEXT_VALIDATION -> validation
            else -> null
        }
}
