/*
 * Records, per node, the attribute keys registered as observers, so that detachAll can later set
 * each of them to null and then forget them all; every method synchronizes on the registry
 * instance.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey

class ObserverRegistry {
    private val observers = HashMap<Node, MutableSet<JGONodeAttributeKey>>()

    @Synchronized
    fun addObserver(observer: Node, observerAttr: JGONodeAttributeKey) {
        // Keeps one set per node, so registering the same attribute twice keeps a single entry.
        this.observers.getOrPut(observer) { mutableSetOf() }
            .add(observerAttr)
    }

    @Synchronized
    fun removeObserver(node: Box) {
        observers.remove(node)
    }

    @Synchronized
    fun detachAll() {
        for ((node, attrs) in this.observers) {
            for (attr in attrs) {
                node.setAttribute(attr, null)
            }
        }
        this.observers.clear()
    }
}
