package com.calreren.sdk.monitor

import com.calreren.sdk.box.JGOScene

/**
 * Returns the observer set with the scene added.
 */
internal class AddObserverFunction(private val scene: JGOScene) : (Set<JGOScene>) -> Set<JGOScene> {
    /**
     * Returns a new set; adding a scene already present leaves the contents unchanged.
     */
    override fun invoke(observers: Set<JGOScene>): Set<JGOScene> = observers + scene
}
