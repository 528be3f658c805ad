/*
 * Applies a box's attribute values to its platform view by running binding functions looked up per
 * attribute key. Each platform supplies the binding tables through the expected declarations; this
 * object wraps them once into a common collector and one collector per box type. For every
 * requested key, common bindings run before the type's own, and each function receives the view
 * and the box. Several box types share one table, and some have none, so only the common bindings
 * reach them.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.box.params.JGONodeAttributeKey

/**
 * Each platform module must give these an actual value.
 */
expect val JGOViewBindingsCommon: Map<JGONodeAttributeKey, Set<(UiNodeMarker, Box) -> Unit>>
expect val JGOViewBindingsBindingsMap: Map<JGOBoxType, Map<JGONodeAttributeKey, Set<(UiNodeMarker, Box) -> Unit>>>

object ViewBindings {
    // Keys absent from a table, and box types mapped to null, run no type bindings; a key's common
    // bindings still run.
    fun applyBoxAttributes(box: Box, view: UiNodeMarker, attributes: Set<JGONodeAttributeKey>) {
        for (key in attributes) {
            defaultBindings.attributes[key]?.forEach { action -> action(view, box) }

            bindingsByType[box.type].also { actions ->
                actions?.attributes[key]?.forEach { action -> action(view, box) }
            }
        }
    }

    val defaultBindings = AttributeCollector(JGOViewBindingsCommon)

    // Box types without a view of their own have no bindings.
    val bindingsByType = JGOBoxType.values().associateWith {
        // The when must cover every box type, so a new type fails to compile until it gets an
        // entry here. The plain and flex boxes reuse BOX's table, both replicators REPLICATOR's,
        // and TEXTAREA uses TEXTFIELD's.
        when (it) {
            JGOBoxType.BOX, JGOBoxType.NON_SCROLLING_BOX, JGOBoxType.FLEX, JGOBoxType.NON_SCROLLING_FLEX -> AttributeCollector(
                JGOViewBindingsBindingsMap[JGOBoxType.BOX]
            )
            JGOBoxType.REPLICATOR, JGOBoxType.NON_SCROLLING_REPLICATOR -> AttributeCollector(
                JGOViewBindingsBindingsMap[JGOBoxType.REPLICATOR]
            )
            JGOBoxType.IMAGE -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.IMAGE])
            JGOBoxType.VIDEO -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.VIDEO])
            JGOBoxType.TEXT -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.TEXT])
            JGOBoxType.GRADIENT -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.GRADIENT])
            JGOBoxType.RADIAL_GRADIENT -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.RADIAL_GRADIENT])
            JGOBoxType.ANNULUS -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.ANNULUS])
            JGOBoxType.WEBVIEW -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.WEBVIEW])
            JGOBoxType.PDF -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.PDF])
            JGOBoxType.TEXTFIELD -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.TEXTFIELD])
            JGOBoxType.HIDDENFIELD -> null
            JGOBoxType.SWIPE -> null
            JGOBoxType.PULL -> null
            JGOBoxType.SUBMITBUTTON -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.SUBMITBUTTON])
            JGOBoxType.PAGER -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.PAGER])
            JGOBoxType.BARCODE -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.BARCODE])
            JGOBoxType.SLIDER -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.SLIDER])
            JGOBoxType.SWITCH -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.SWITCH])
            JGOBoxType.TEXTAREA -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.TEXTFIELD])
            JGOBoxType.INCLUDE -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.INCLUDE])
            JGOBoxType.LOADING -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.LOADING])
            JGOBoxType.TIMER -> null
            JGOBoxType.SHAKE -> null
            JGOBoxType.SIGNATURE -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.SIGNATURE])
            JGOBoxType.LOTTIE -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.LOTTIE])
            JGOBoxType.EMBED -> AttributeCollector(JGOViewBindingsBindingsMap[JGOBoxType.EMBED])
            JGOBoxType.HW_BTN -> null
        }
    }
}
