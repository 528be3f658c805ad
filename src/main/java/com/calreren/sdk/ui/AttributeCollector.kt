package com.calreren.sdk.ui

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.JGONodeAttributeKey

/**
 * Runs the builder against a KeyedApplierMap to collect the appliers registered for each
 * attribute key
 */
internal class AttributeCollector(val builder: (AttributeApplier) -> Unit) {
    val attributes: MutableMap<JGONodeAttributeKey, MutableSet<(UiNodeMarker, Box) -> Unit>> =
        mutableMapOf()

    /**
     * attributes is declared above init so the map already exists when the builder writes into it.
     */
    init {
        builder(KeyedApplierMap(attributes))
    }
}
