/*
 * Binds the barcode spec's format, data and colour to attributes with fallbacks ("qr", empty,
 * black) for values the spec omits, and answers lookups of those three keys itself; every other
 * key falls through to Box's attribute groups.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOBarcodeBoxModel

/** BARCODE: draws [data] as a barcode of its [format] (a JGOBarcodeFormat's JSON name), its bars in [color]. */
class BarcodeBox(parameters: Parameters) : Box(parameters) {
    /**
     * An unchecked cast read while the attributes below are built, so a spec of another model
     * class fails at construction.
     */
    private val model get() = parameters.spec as JGOBarcodeBoxModel

    val format = attribute(model.format, JGONodeAttributeKey.BARCODE_FORMAT, AttributeValueType.StringType, "qr")
    val data = attribute(model.data, JGONodeAttributeKey.BARCODE_DATA, AttributeValueType.StringType, "")
    /**
     * Uses the shared BOX_COLOR key, which getAttribute answers here instead of passing it on to
     * Box's groups.
     */
    val color = attribute(model.color, JGONodeAttributeKey.BOX_COLOR, AttributeValueType.StringType, "#000000")

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        JGONodeAttributeKey.BARCODE_FORMAT -> format
        JGONodeAttributeKey.BARCODE_DATA -> data
        JGONodeAttributeKey.BOX_COLOR -> color
        else -> super.getAttribute(attrKey)
    }
}
