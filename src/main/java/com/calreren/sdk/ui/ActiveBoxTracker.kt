package com.calreren.sdk.ui

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Tracks the boxes that are 'active' within a given scene.
 *
 * This is used to track when we have removed all the boxes from a given scene.
 */
internal class ActiveBoxTracker {
    val emptyFlow = MutableStateFlow(false)
    /**
     * Accepts any object; removing a box that is absent changes nothing.
     */
    private val activeBoxes = mutableSetOf<Any>()

    fun removeBox(box: Any) {
        activeBoxes.remove(box)
        if (activeBoxes.isEmpty()) {
            emptyFlow.value = true
        }
    }
}
