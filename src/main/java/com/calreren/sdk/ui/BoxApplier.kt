package com.calreren.sdk.ui

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.JGONodeAttributeKey

/** An AttributeApplier bound to a single node and box; it invokes the applier directly */
internal class BoxApplier(val box: UiNodeMarker, val params: Box) : AttributeApplier {
    /**
     * Nothing is recorded here, unlike KeyedApplierMap, so every call runs the applier again.
     */
    override fun applyAttributes(
        keys: Array<out JGONodeAttributeKey>,
        applier: (UiNodeMarker, Box) -> Unit
    ) {
        // the keys are ignored; the applier is run right away
        applier(box, params)
    }
}
