package com.calreren.sdk.ui

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.JGONodeAttributeKey

/** An AttributeApplier that records the applier under each of the given keys */
internal class KeyedApplierMap(
    val map: MutableMap<JGONodeAttributeKey, MutableSet<(UiNodeMarker, Box) -> Unit>>
) : AttributeApplier {
    override fun applyAttributes(
        keys: Array<out JGONodeAttributeKey>,
        applier: (UiNodeMarker, Box) -> Unit
    ) {
        // The same applier is registered under every key. A repeated registration of that same
        // instance under one key is stored only once.
        keys.forEach { key -> map.getOrPut(key) { mutableSetOf() }.add(applier) }
    }
}
