/*
 * Builds the key an element's instance state is stored under: the ids of the include boxes holding
 * the scene, outermost first, then the element id, joined by colons; any null or blank part gives
 * no key.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.Scene

fun Scene.instanceStateKey(elementId: String?): String? {
    val instanceStateKeyParts = sequence<String?> {
        yieldIncludeIds(this@instanceStateKey)
        yield(elementId)
    }
    return if (instanceStateKeyParts.any { it.isNullOrBlank() }) {
        null
    } else {
        // For example, a scene in include box "inner", whose scene sits in include box "outer",
        // with element "btn", gives "outer:inner:btn".
        instanceStateKeyParts.joinToString(":")
    }
}

/** The ids of the include boxes that hold [scene], outermost first. */
private suspend fun SequenceScope<String?>.yieldIncludeIds(scene: Scene) {
    // A scene without a parent box is the top scene, which ends the recursion.
    val includeBox = scene.parentBox ?: return
    yieldIncludeIds(includeBox.scene)
    yield(includeBox.id)
}
