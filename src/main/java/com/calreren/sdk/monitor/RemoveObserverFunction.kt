package com.calreren.sdk.monitor

import com.calreren.sdk.box.JGOScene

/**
 * Returns the observer set with the scene removed.
 */
internal class RemoveObserverFunction(private val scene: JGOScene) : (Set<JGOScene>) -> Set<JGOScene> {
    /**
     * Returns a new set; removing an absent scene leaves the contents unchanged.
     */
    override fun invoke(observers: Set<JGOScene>): Set<JGOScene> = observers - scene
}
