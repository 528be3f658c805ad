package com.calreren.sdk.box

import binding.BoxBinding
import com.bugsnag.android.j1_2
import com.google.android.gms.wearable.internal.h0_2
import com.calreren.sdk.box.params.EnumValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOPDFBoxModel
import com.calreren.sdk.ui.HiddenFieldNodeMarker
import com.calreren.sdk.ui.SignatureNodeMarker
import com.calreren.sdk.ui.UiNodeMarker

/**
 * A PDF box with three params: document URI, orientation and continuous.
 */
class PdfBox(params: Parameters) : Box(params),
    HiddenFieldNodeMarker {
    override fun addChild(child: UiNodeMarker) {
        // Children must be SignatureNodeMarker or the cast throws.
        BoxBinding.bind(this, child as SignatureNodeMarker)
    }

    private val spec = params.spec as JGOPDFBoxModel
    val documentUri = createParam(
        attr = spec.documentUri,
        key = JGONodeAttributeKey.PDF_DOCUMENT_URI,
        type = h0_2.c,
        default = null,
    )
    /**
     * Every JGOLayoutDirection is allowed, matched by enum name, and VERTICAL is the default. The
     * key is the shared BOX_ORIENTATION key, not a PDF-specific one.
     */
    val orientation = EnumValueType(
        options = JGOLayoutDirection.values(),
        rawValue = { it.name },
        default = JGOLayoutDirection.VERTICAL,
    ).let { type ->
        createParam(
            attr = spec.orientation,
            key = JGONodeAttributeKey.BOX_ORIENTATION,
            type = type,
            default = type.defaultValue(),
        )
    }
    val continuous = createParam(
        attr = spec.continuous,
        key = JGONodeAttributeKey.PDF_CONTINUOUS,
        type = j1_2.e,
        default = j1_2.e.defaultValue(),
    )

    /**
     * Only the three PDF params are answered here. Other keys fall through to Box.
     */
    override fun getAttributeParam(attrKey: JGONodeAttributeKey): NodeAttribute {
        return when (attrKey) {
            JGONodeAttributeKey.PDF_DOCUMENT_URI -> documentUri
            JGONodeAttributeKey.BOX_ORIENTATION -> orientation
            JGONodeAttributeKey.PDF_CONTINUOUS -> continuous
            else -> super.getAttributeParam(attrKey)
        }
    }
}
