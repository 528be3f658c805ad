/*
 * Maps JSON attribute names to keys: the four bound names go to the intrinsic bound keys, and any
 * other name is looked up in the key table.
 */
package com.calreren.sdk.box.params

internal object NodeAttributeKeys {
    fun fromJsonName(name: String?): JGONodeAttributeKey {
        return when (name) {
            "left" -> JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT
            "top" -> JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP
            "width" -> JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH
            "height" -> JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT
            else -> lookupJsonName(name)
        }
    }

    fun lookupJsonName(name: String?): JGONodeAttributeKey {
        // Null, empty and unknown names all give NONE.
        if (name.isNullOrEmpty()) {
            return JGONodeAttributeKey.NONE
        }
        return JGONodeAttributeKey.jsonConstantsToObservableMaps[name]
            ?: JGONodeAttributeKey.NONE
    }
}
