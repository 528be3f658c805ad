package com.calreren.sdk.parsers

import com.calreren.sdk.box.Node
import com.calreren.sdk.box.params.JGONodeAttributeKey

/**
 * One evaluation of attributes and expressions. [stack] holds the (node, attribute) pairs being
 * evaluated, outermost first; the last pair is the reader that depends on what it reads.
 * Immutable: a nested evaluation pushes a pair with copy().
 */
data class ParserContext(
    val stack: List<Pair<Node, JGONodeAttributeKey>> = emptyList(),
    /** Sizes forced for this evaluation; results are cached only while there are none. */
    val overrides: Map<Node, Float> = emptyMap(),
) {
    /** The node whose attribute is being evaluated, or null at the top level. */
    fun currentNode(): Node? = stack.lastOrNull()?.first

    /** The attribute being evaluated, or NONE at the top level. */
    fun currentAttribute(): JGONodeAttributeKey = stack.lastOrNull()?.second ?: JGONodeAttributeKey.NONE

    companion object {
        /** A top-level read. */
        @JvmField
        val DEFAULT = ParserContext()

        /** A read with no owner box or data-model node. */
        @JvmField
        val EMPTY = ParserContext()
    }
}
