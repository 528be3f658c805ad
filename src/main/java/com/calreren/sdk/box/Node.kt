package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.util.JGOTypeConverter

/**
 * Holds attributes (boxes, variables). It remembers which attribute of which node read each of
 * its attributes, so that a change makes those readers evaluate again.
 */
abstract class Node : AttributeOwner {
    /** The logger and type converter of the services this node belongs to. */
    abstract val nodeContext: BoxServices

    var isDisposed: Boolean = false
        protected set

    private val readers = HashMap<JGONodeAttributeKey, MutableSet<Pair<Node, JGONodeAttributeKey>>>()

    fun typeConverter(): JGOTypeConverter = nodeContext.config!!

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = null

    /** Attribute [readerKey] of [reader] read attribute [key] of this node; null is a top-level read. */
    fun onAttributeRead(key: JGONodeAttributeKey, reader: Node?, readerKey: JGONodeAttributeKey) {
        if (reader == null || isDisposed) return
        synchronized(readers) { readers.getOrPut(key) { HashSet() }.add(reader to readerKey) }
    }

    /** Attribute [key] changed, so every attribute that read it is evaluated again on its next read. */
    fun attributeChanged(key: JGONodeAttributeKey, fromCache: Boolean) {
        val stale = synchronized(readers) { readers.remove(key) } ?: return
        stale.forEach { (reader, readerKey) -> reader.invalidate(readerKey, this) }
    }

    /** What the node does when attribute [key] changed; by default it tells the readers. */
    open fun onAttributeChanged(key: JGONodeAttributeKey, fromCache: Boolean) = attributeChanged(key, fromCache)

    /** Shows the node's values again where it is drawn; a node that is not drawn has nothing to do. */
    open fun refresh() {}

    /** Drops the cached value of attribute [key], because [cause] changed something it read. */
    fun invalidate(key: JGONodeAttributeKey, cause: Any?) {
        getAttribute(key)?.evaluated = false
        onAttributeChanged(key, false)
    }
}
