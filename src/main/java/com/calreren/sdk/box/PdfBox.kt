/*
 * Holds a PDF box's attributes, each built from the PDF spec with a key, a value type and a
 * default. getAttribute exposes them by key and falls back to the base box for every other key.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.EnumValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOPDFBoxModel
import com.calreren.sdk.ui.HiddenFieldNodeMarker
import com.calreren.sdk.ui.SignatureNodeMarker
import com.calreren.sdk.ui.UiNodeMarker

class PdfBox(params: Parameters) : Box(params),
    HiddenFieldNodeMarker {
    override fun addChild(child: UiNodeMarker) {
        bindView(this, child as SignatureNodeMarker)
    }

    /**
     * Must stay above the params that read it, since property initializers run top to bottom. A
     * spec that is not a JGOPDFBoxModel makes construction throw.
     */
    private val pdfSpec = params.spec as JGOPDFBoxModel
    val documentUri = createParam(
        attr = pdfSpec.documentUri,
        key = JGONodeAttributeKey.PDF_DOCUMENT_URI,
        type = AttributeValueType.StringType,
        default = null,
    )
    /**
     * Orientation values are matched by enum name across all JGOLayoutDirection values, defaulting
     * to VERTICAL.
     */
    val orientation = EnumValueType(
        JGOLayoutDirection.values(),
        { it.name },
        JGOLayoutDirection.VERTICAL,
    ).let { type ->
        createParam(
            attr = pdfSpec.orientation,
            key = JGONodeAttributeKey.BOX_ORIENTATION,
            type = type,
            default = type.default,
        )
    }
    val continuous = createParam(
        attr = pdfSpec.continuous,
        key = JGONodeAttributeKey.PDF_CONTINUOUS,
        type = AttributeValueType.BooleanType,
        default = AttributeValueType.BooleanType.default,
    )

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? {
        return when (attrKey) {
            JGONodeAttributeKey.PDF_DOCUMENT_URI -> documentUri
            JGONodeAttributeKey.BOX_ORIENTATION -> orientation
            JGONodeAttributeKey.PDF_CONTINUOUS -> continuous
            else -> super.getAttribute(attrKey)
        }
    }
}
