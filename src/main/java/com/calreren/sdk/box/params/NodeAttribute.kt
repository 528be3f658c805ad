/*
 * Stores one keyed attribute of a node as a cached value plus an optional evaluator that computes
 * it. Reads go through evaluate, which resolves the value and reports the read to the node so
 * dependencies between attributes are logged. evaluateNested runs the evaluator with this node and
 * key pushed onto the context stack, which is how cycles are caught. Writes go through
 * updateValue, which encodes the value, stores it and notifies the node only when it changed.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.JGOVariable
import com.calreren.sdk.box.Node
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.SdkUtils

class NodeAttribute(
    val node: Node,
    val key: JGONodeAttributeKey,
    val valueType: AttributeValueType,
    val evaluator: TypedParam?,
    default: Any?,
) : Evaluable {
    /** How resolveValue treats the cached value. */
    enum class GetValueType { CACHED_VALUE, EVAL, EVAL_IF_NEEDED }

    /**
     * Starts as the constructor default; evaluated stays false until a value is written or an
     * evaluation without overrides is cached.
     */
    var cachedValue = default
    var evaluated = false

        internal set

    fun updateValue(v: Any?, invalidate: Boolean = true, fromCache: Boolean = false, force: Boolean = false) {
        val newValue = valueType.encode(v, node.typeConverter())

        // Only a changed value marks the attribute evaluated and invalidates the node, so repeated
        // equal updates trigger nothing unless forced.
        if (force || !SdkUtils.deepEquals(cachedValue, newValue)) {
            cachedValue = newValue
            evaluated = true
            if (invalidate) {
                this.invalidate(fromCache)
            }
        }
    }

    override fun evaluate(context: ParserContext): Any? {
        val result = resolveValue(GetValueType.EVAL_IF_NEEDED, context)
        // A non-empty stack means another attribute is being evaluated, so the node learns which
        // node and attribute read this one; NONE keys are not reported.
        if (context.stack.isNotEmpty() && key != JGONodeAttributeKey.NONE) {
            node.onAttributeRead(key, context.currentNode(), context.currentAttribute())
        }
        return result
    }

    /**
     * Only use this if you know what you're doing. This bypasses:
     * - Logging of attribute dependencies
     * - Caching of value
     */
    fun evaluateNested(context: ParserContext): Any? {
        // A root attribute has nothing to compute and just returns its cached value.
        val evaluator = evaluator ?: return cachedValue

        // Example: if A's evaluator reads B and B's reads A, the second visit to A finds its node
        // and key already on the stack and yields the type's default instead of recursing forever.
        val ctx = if (context.stack.contains(node to key)) {
            null
        } else {
            context.copy(stack = context.stack + (node to key))
        } ?: run {
            // this attribute is already being evaluated further up the stack
            node.nodeContext.logger.verbose("JGONodeAttribute") {
                "Circular reference while evaluating $this in ${context.stack}"
            }
            return valueType.default
        }
        val evaluated = evaluator.resolve(node, this, ctx)
        // Encoding uses the pushed context, so reads made during encoding also see this attribute
        // on the stack.
        return valueType.encode(evaluated, node.typeConverter(), ctx)
    }

    /**
     * Goes straight to resolveValue, so unlike evaluate it never reports the read to the node.
     */
    internal fun evaluateDefault() = resolveValue(GetValueType.EVAL_IF_NEEDED, ParserContext.EMPTY)

    /**
     * CACHED_VALUE never evaluates, EVAL always does, and EVAL_IF_NEEDED evaluates only until
     * evaluated is set.
     */
    fun resolveValue(type: GetValueType, context: ParserContext): Any? {
        val shouldEvaluate = when (type) {
            GetValueType.CACHED_VALUE -> false
            GetValueType.EVAL -> true
            GetValueType.EVAL_IF_NEEDED -> !evaluated
        }

        return if (shouldEvaluate) {
            // A result computed under overrides is returned but not cached, so it cannot leak into
            // later plain reads.
            val evaluated = evaluateNested(context)
            if (context.overrides.isEmpty()) {
                // only cache results evaluated without overrides
                cachedValue = evaluated
                this.evaluated = true
            }
            evaluated
        } else {
            cachedValue
        }
    }

    val isRoot: Boolean get() = evaluator == null

    internal fun invalidate(fromCache: Boolean) {
        // A disposed node gets no change notifications.
        if (node.isDisposed) {
            return
        }

        node.onAttributeChanged(key, fromCache)
    }

    fun setValue(value: Any?) {
        updateValue(value)
    }

    fun setCoercedValue(value: Any?) {
        // For a root attribute, null keeps the cached value and only notifies the node; for a
        // computed one, null means recompute from the evaluator with an empty context and store
        // that result.
        if (isRoot && value == null) {
            invalidate(fromCache = false)
        } else {
            val actual = value ?: evaluateNested(ParserContext.EMPTY)
            val node = node
            val coerced = valueType.encode(actual, node.typeConverter())
            setValue(coerced)
        }
    }

    override fun toString(): String {
        val keyName = key.jsonName
        // Any node that is not a Box, Variable or scene variable (JGOVariable) throws.
        return when (val node = node) {
            is Box -> "${node.id}.$keyName"
            is Variable -> "${node.key}.$keyName"
            is JGOVariable -> "${node.variable.key}.$keyName"
            else -> throw IllegalArgumentException()
        }
    }
}
