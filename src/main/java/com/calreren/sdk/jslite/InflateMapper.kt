/*
 * Turns one value into a map: its sequence elements, cut to sourceKeys.size, are paired by
 * position through InflatePairEntry with propertyKeys, resolving indices against source lists.
 * Duplicate property keys keep the last pair.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.JGOTypeConverter

internal class InflateMapper(
    private val lookup: JGOSpecialFunctionLookup,
    private val sourceKeys: List<String?>,
    private val propertyKeys: List<String?>,
    private val source: Map<*, *>,
    private val typeConverter: JGOTypeConverter
) : (Any?) -> Map<String?, Any?> {
    override fun invoke(value: Any?): Map<String?, Any?> =
        JGOSpecialFunctionLookup.toSequence(value).take(sourceKeys.size).mapIndexed(
            InflatePairEntry(
                propertyKeys,
                sourceKeys,
                source,
                typeConverter
            )
        ).toMap()
}
