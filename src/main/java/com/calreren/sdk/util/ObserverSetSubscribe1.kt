/*
 * Returns a new set with the observer added; the input set is left unchanged.
 */
package com.calreren.sdk.util

internal class ObserverSetSubscribe1(val observer: Any?) : (Set<Any?>) -> Set<Any?> {
    override operator fun invoke(it: Set<Any?>) = it + observer
}
