/*
 * Applies a transform to every item, returning a new list in order.
 */
package com.calreren.sdk.infra

public class TransformableList(val items: List<Any?>) : LocalizedValue {
    override fun transform(transform: (Any?) -> Any?): LocalizedValue {
        return TransformableList(items.map { transform(it) })
    }
}
