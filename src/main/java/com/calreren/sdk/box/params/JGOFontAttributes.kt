/*
 * Binds the five font attributes of a box spec to their keys and value types, then evaluates them
 * together into a FontParams. Each attribute is built by specAttribute from its spec value. The
 * defaults are size 12, NORMAL weight, NORMAL style and NONE variant. getAttribute finds an
 * attribute by key, and resolve reads all five against one parser context.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.network.models.BoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.JGOStringUtils

class JGOFontAttributes(
    box: Box,
    spec: BoxModel,
) : AttributeOwner {
    val fontSize = specAttribute(box, spec.fontSize, JGONodeAttributeKey.FONT_SIZE, defaultFontSize)
    val fontFamily = specAttribute(box, spec.fontFamily, JGONodeAttributeKey.FONT_FAMILY, AttributeValueType.StringType, null)
    val fontWeight = specAttribute(box, spec.fontWeight, JGONodeAttributeKey.FONT_WEIGHT, FONT_WEIGHT_VALUE_TYPE)
    val fontStyle = specAttribute(box, spec.fontStyle, JGONodeAttributeKey.FONT_STYLE, FONT_STYLE_VALUE_TYPE)
    val fontVariant = specAttribute(box, spec.fontVariant, JGONodeAttributeKey.FONT_VARIANT, FONT_VARIANT_VALUE_TYPE)
    /**
     * Keys other than the five font keys give null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        JGONodeAttributeKey.FONT_SIZE -> fontSize
        JGONodeAttributeKey.FONT_FAMILY -> fontFamily
        JGONodeAttributeKey.FONT_WEIGHT -> fontWeight
        JGONodeAttributeKey.FONT_STYLE -> fontStyle
        JGONodeAttributeKey.FONT_VARIANT -> fontVariant
        else -> null
    }

    companion object {
        val defaultFontSize = AttributeValueType.uIntType.withDefault(12)
        /**
         * Each enum type maps a constant to its name string and falls back to the default listed
         * last.
         */
        val FONT_WEIGHT_VALUE_TYPE = EnumValueType(
            JGOFontParams.FontWeight.values(),
            { it.name },
            JGOFontParams.FontWeight.NORMAL
        )
        val FONT_STYLE_VALUE_TYPE = EnumValueType(
            JGOFontParams.FontStyle.values(),
            { it.name },
            JGOFontParams.FontStyle.NORMAL
        )
        val FONT_VARIANT_VALUE_TYPE = EnumValueType(
            JGOFontParams.FontVariant.values(),
            { it.name },
            JGOFontParams.FontVariant.NONE
        )
    }

    fun resolve(context: ParserContext): FontParams {
        // A null family yields an empty list; otherwise JGOStringUtils.splitCsv splits the string
        // into the list of families.
        val family = (fontFamily.evaluate(context) as String?)?.let { JGOStringUtils.splitCsv(it) } ?: emptyList()

        // The casts expect evaluate to return these enum types and an Int; any other result fails
        // with an exception.
        return FontParams(
            family = family,
            weight = fontWeight.evaluate(context) as JGOFontParams.FontWeight,
            style = fontStyle.evaluate(context) as JGOFontParams.FontStyle,
            variant = fontVariant.evaluate(context) as JGOFontParams.FontVariant,
            size = fontSize.evaluate(context) as Int
        )
    }
}
