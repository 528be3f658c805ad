/*
 * Applies a transform to each value, keeping the keys, into a new map.
 */
package com.calreren.sdk.infra

public class TransformableMap(public val map: Map<Any, Any?>) : LocalizedValue {
    override fun transform(transform: (Any?) -> Any?): LocalizedValue {
        return TransformableMap(map.mapValues { transform(it.value) })
    }
}
