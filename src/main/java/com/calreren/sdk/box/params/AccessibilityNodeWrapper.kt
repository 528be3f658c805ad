/*
 * Holds any value as an Evaluable whose getValue returns it unchanged, whatever the parser
 * context. The no-argument constructor wraps a new DefinitionRegistry, which disposeAll needs. The
 * companion factories instead wrap Android accessibility CollectionInfo or CollectionItemInfo
 * objects built from grid positions and sizes.
 */
package com.calreren.sdk.box.params

import android.view.accessibility.AccessibilityNodeInfo
import com.calreren.sdk.parsers.ParserContext
import definitions.Definition
import registry.DefinitionRegistry

class AccessibilityNodeWrapper(
    var value: Any?
) : Evaluable {
    /**
     * The default wrapper holds a fresh DefinitionRegistry, the kind of value disposeAll requires.
     */
    constructor() : this(DefinitionRegistry())

    override fun getValue(context: ParserContext) = value

    fun disposeAll(definition: Definition) {
        // Throws ClassCastException when value is not a DefinitionRegistry, as with wrappers from
        // the companion factories; when no node list exists for the definition, the walk is
        // skipped.
        val head = (value as DefinitionRegistry).nodesFor(definition) as kotlinx.coroutines.p1_2?
        if (head != null) {
            // Walks the node list until it gets back to its head.
            var node = head.f() as kotlinx.coroutines.internal.k_2
            while (node != head) {
                node = node.g()
            }
        }
    }

    companion object {
        /**
         * Wraps a non-hierarchical CollectionInfo; the row count, column count and selection mode
         * reach CollectionInfo.obtain unchanged.
         */
        fun obtainCollectionInfo(
            rowCount: Int,
            columnCount: Int,
            selectionMode: Int
        ) = AccessibilityNodeWrapper(
            value = AccessibilityNodeInfo.CollectionInfo.obtain(
                rowCount,
                columnCount,
                /* hierarchical = */ false,
                selectionMode
            )
        )

        fun obtainCollectionItemInfo(
            rowIndex: Int,
            rowSpan: Int,
            columnIndex: Int,
            columnSpan: Int,
            heading: Boolean,
            selected: Boolean
        ) = AccessibilityNodeWrapper(
            value = AccessibilityNodeInfo.CollectionItemInfo.obtain(
                rowIndex,
                rowSpan,
                columnIndex,
                columnSpan,
                heading,
                selected
            )
        )
    }
}
