/*
 * Cancels a subscription by kind: 0 removes the loader from a Loading owner, and any other value
 * unregisters it from an ObserverSet.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.util.ObserverSet
import com.calreren.sdk.util.Subscription

internal class CancellableAction(private val kind: Int, val owner: Any, val loader: Any) :
    Subscription {
    override fun cancel() {
        when (kind) {
            0 -> { // Loading
                val lock = (owner as Loading).lock
                // Removal and refresh both run under the owner's lock, which is released in
                // finally even if refresh throws.
                lock.lock()
                try {
                    owner.loaders.remove(loader as TextValue<*>)
                    owner.refresh()
                } finally {
                    lock.unlock()
                }
            }
            else -> (owner as ObserverSet).unregister(loader)
        }
    }
}
