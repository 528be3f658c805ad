/*
 * Returns a new set without the observer; the input set is left unchanged.
 */
package com.calreren.sdk.util

internal class ObserverSetSubscribe2(val observer: Any?) : (Set<Any?>) -> Set<Any?> {
    override operator fun invoke(it: Set<Any?>) = it - observer
}
