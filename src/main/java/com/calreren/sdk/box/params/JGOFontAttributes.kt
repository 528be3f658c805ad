package com.calreren.sdk.box.params

import coil.decode.h_2
import com.google.android.gms.wearable.internal.h0_2
import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.network.models.BoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.splitCsv

/**
 * Holds a box's five font attributes and resolves them together into one FontParams.
 */
class JGOFontAttributes(
    box: Box,
    spec: BoxModel,
) : AttributeOwner {
    val fontSize = h_2.y(box, spec.fontSize, JGONodeAttributeKey.FONT_SIZE, defaultFontSize)
    val fontFamily = h_2.w(box, spec.fontFamily, JGONodeAttributeKey.FONT_FAMILY, h0_2.c, null)
    val fontWeight = h_2.y(box, spec.fontWeight, JGONodeAttributeKey.FONT_WEIGHT, FONT_WEIGHT_VALUE_TYPE)
    val fontStyle = h_2.y(box, spec.fontStyle, JGONodeAttributeKey.FONT_STYLE, FONT_STYLE_VALUE_TYPE)
    val fontVariant = h_2.y(box, spec.fontVariant, JGONodeAttributeKey.FONT_VARIANT, FONT_VARIANT_VALUE_TYPE)
    /**
     * Any key other than these five returns null.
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
        /**
         * Font size falls back to 12 when the spec sets none.
         */
        val defaultFontSize = AttributeValueTypes.UIntType.withDefault(12)
        /**
         * Enum attributes match the spec value against each constant's name. NORMAL, NORMAL and
         * NONE are the fallbacks for weight, style and variant.
         */
        val FONT_WEIGHT_VALUE_TYPE = EnumValueType(
            values = JGOFontParams.FontWeight.values(),
            select = { it.name },
            defaultValue = JGOFontParams.FontWeight.NORMAL
        )
        val FONT_STYLE_VALUE_TYPE = EnumValueType(
            values = JGOFontParams.FontStyle.values(),
            select = { it.name },
            defaultValue = JGOFontParams.FontStyle.NORMAL
        )
        val FONT_VARIANT_VALUE_TYPE = EnumValueType(
            values = JGOFontParams.FontVariant.values(),
            select = { it.name },
            defaultValue = JGOFontParams.FontVariant.NONE
        )
    }

    fun resolve(context: ParserContext): FontParams {
        // The family value is split as comma-separated values. An unset family gives an empty
        // list, never null.
        val family = fontFamily.evaluate<String?>(context)?.let { it.splitCsv() } ?: emptyList()

        return FontParams(
            family = family,
            weight = fontWeight.evaluate(context),
            style = fontStyle.evaluate(context),
            variant = fontVariant.evaluate(context),
            size = fontSize.evaluate<Int>(context)
        )
    }
}
