/*
 * Resolves one token of a dotted path expression against the value reached so far, so a caller can
 * walk a chain such as scene, vars, then a variable name one step at a time. resolveMember picks a
 * branch by the runtime type of the current value (named lookup object, box, box parent, scene,
 * global object, variable or null), and hands box tokens to resolveBoxMember. NamedLookupObject
 * wraps a lambda so that the next token is resolved only when it arrives. The companion splits
 * paths on dots and walks plain maps and lists by position in the key array. Missing scene
 * variables, box IDs and env entries throw JGOLookupError; most other misses return null.
 */
package com.calreren.sdk.parsers

import com.calreren.sdk.box.BoxParent
import com.calreren.sdk.box.IncludeBox
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOPagerBox
import com.calreren.sdk.box.Scene
import com.calreren.sdk.box.JGOVariable
import com.calreren.sdk.box.VariableName
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.createJobScheduler

/** Implements the logic necessary for traversing text path expressions against box trees */
class JGOTreeObjectLookup(
    val variableRepository: VariableRepository,
    val boundsProvider: BoundsProvider,
    val deviceInfo: DeviceInfo,
    val globalObject: GlobalObject,
    val sceneRoot: JGOSceneRoot,
) {

    /**
     * A named object in an expression evaluation context whose members are resolved by [lookup].
     */
    class NamedLookupObject(
        val name: String,
        val lookup: (String) -> Any?,
    ) {
        /**
         * Printed form names the wrapper, e.g. a scene's vars object prints as "[object
         * SceneVars]".
         */
        override fun toString() = "[object $name]"
    }

    /** Reference to a `Math` function by its name. */
    data class MathFunction(val name: String) {
        /**
         * MathFunction("floor") prints as "function Math.floor()".
         */
        override fun toString() = "function Math.$name()"
    }

    /**
     * Accepts only max, min, ceil, floor and round; any other token throws
     * UnsupportedOperationException instead of returning null, so it cannot be used to test
     * whether a name exists.
     */
    object RootFunctionLookup : (String) -> Any {
        override fun invoke(token: String): Any {
            when (token) {
                "max", "min", "ceil", "floor", "round" -> return MathFunction(token)
                else -> throw UnsupportedOperationException(token)
            }
        }

    }

    /**
     * Returns the value one token further along the path, or null when the current value's type
     * has no meaning for the token; some branches throw JGOLookupError instead of returning null.
     */
    fun resolveMember(member: Any?, text: String, context: JGOExpressionContext): Any? {
        return when (member) {
            is NamedLookupObject -> member.lookup(text)

            is JGOBox -> {
                // try to parse a JavaScript function call
                JGOJsFunction.fromName(text) ?: resolveBoxMember(member, text, context)
            }

            is BoxParent -> {
                // attribute keys are matched by ordinal: the first group reads the width, the second the height
                when (JGONodeAttributeKey.fromName(text).ordinal) {
                    // Matching by ordinal ties this branch to the declaration order of
                    // JGONodeAttributeKey, so adding or reordering entries there changes which
                    // names reach these measurements; any other ordinal yields null.
                    34, 38, 51 -> member.measureWidth(null, context)
                    35, 39, 52 -> member.measureHeight(null, context)
                    else -> null
                }
            }

            is Scene -> when {
                // `vars` resolution
                text.equals("vars", ignoreCase = true) -> NamedLookupObject(name = "SceneVars") { name ->
                    val variable = if (name.isEmpty()) {
                        // An empty name becomes null here and then throws below, so an empty
                        // variable name is an error rather than a null result.
                        null
                    } else if (member.contentRef != null && !name.contains("/")) {
                        // In a scene with a contentRef, a plain name such as "score" is tried
                        // first as the content-scoped name built from the name and the contentRef,
                        // then as "score" itself.
                        member.variables[VariableName.contentVariableName(
                            name = name,
                            contentId = member.contentRef,
                        )] ?: member.variables[name]
                    } else {
                        // Names containing "/" and scenes without a contentRef skip the
                        // content-scoped lookup and use the name unchanged.
                        member.variables[name]
                    }
                    // Returns the map entry itself without evaluating it, unlike env vars, which
                    // are evaluated before they are returned.
                    variable ?: throw JGOLookupError("Scene variable '$name' does not exist")
                }

                text.equals("boxesById", ignoreCase = true) -> {
                    NamedLookupObject(name = "BoxesById") { boxId ->
                        member.layoutRoot.getChildBoxes(context, recursive = true).firstOrNull {
                            it.id == boxId
                        } ?: throw JGOLookupError("Box with ID '$boxId' does not exist")
                    }
                }

                text.equals("env", ignoreCase = true) -> NamedLookupObject(name = "Environment") { env ->
                    when {
                        // A blank env token gives null instead of an error.
                        env.isBlank() -> null
                        env.equals("vars", true) -> NamedLookupObject(name = "EnvironmentVars") { name ->
                            val box = context.box
                            when {
                                name.isBlank() -> null
                                // currentTime is special only when the context has a box; without
                                // one, "currentTime" is looked up as an ordinary env variable.
                                // Each call creates a new scheduler to read the time.
                                name == "currentTime" && box != null -> {
                                    createJobScheduler(variableRepository, variableRepository.timeSource).now(context)
                                }

                                else -> {
                                    // Env variables are stored under the key built by
                                    // VariableName.envVariable, not under the bare name, and are
                                    // evaluated in the caller's context.
                                    val key = VariableName.envVariable(name)
                                    val variable = variableRepository.findVariable(key)
                                        ?: throw JGOLookupError("Env variable '$name' does not exist")
                                    variable.evaluate(context)
                                }
                            }
                        }

                        env.equals("rootScene", true) -> sceneRoot.rootScene

                        env.equals("device_token", true) -> deviceInfo.deviceToken()

                        else -> {
                            // Bounds are read from boundsProvider for the current context, not
                            // from the scene or box that holds this lookup.
                            when (JGONodeAttributeKey.fromName(env)) {
                                JGONodeAttributeKey.BOX_BOUNDS_TOP -> boundsProvider.top(context)
                                JGONodeAttributeKey.BOX_BOUNDS_LEFT -> boundsProvider.left(context)
                                JGONodeAttributeKey.BOX_BOUNDS_WIDTH -> boundsProvider.width(context)
                                JGONodeAttributeKey.BOX_BOUNDS_HEIGHT -> boundsProvider.height(context)

                                // Intrinsic bounds return the same provider values as the plain
                                // bounds above.
                                JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT -> boundsProvider.left(context)
                                JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP -> boundsProvider.top(context)
                                JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH -> boundsProvider.width(context)
                                JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT -> boundsProvider.height(context)
                                // Inner constraints reuse the provider's width and height.
                                JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_WIDTH -> boundsProvider.width(context)
                                JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_HEIGHT -> boundsProvider.height(context)
                                else -> {
                                    // Any other name falls back to getVariable with the raw env
                                    // token (no envVariable key) and is evaluated; a missing
                                    // variable throws.
                                    val variable = variableRepository.getVariable(env)
                                        ?: throw JGOLookupError("Env attribute '$env' does not exist")

                                    variable.evaluate(context)
                                }
                            }
                        }
                    }
                }

                text.equals("parentScene", true) -> member.parentScene
                text.equals("rootBox", true) -> member.layoutRoot
                text.equals("rootScene", true) -> member.rootScene
                text.equals("contentId", true) -> member.contentRef
                text.equals("instanceId", true) -> member.instanceId
                // Always false here, whatever the scene's state.
                text.equals("isRendered", true) -> false
                text.equals("sceneTemplate", true) -> member.model
                text.equals("templateId", true) -> member.templateId

                else -> throw JGOLookupError("Scene attribute '$text' does not exist")
            }


            is GlobalObject -> globalObject.resolve(text, context)

            is JGOVariable -> {
                // An empty token gives null; unknown tokens also give null instead of throwing.
                if (text.isNotEmpty()) {
                    when {
                        text.equals("lastValue", true) -> {
                            // Evaluates the wrapped variable in the caller's context, so the
                            // result can differ between contexts.
                            member.variable.evaluate(context)
                        }

                        text.equals("defaultValue", true) -> {
                            // Null when the variable has no default value.
                            member.defaultValue?.value
                        }

                        // The refresh period in whole seconds.
                        text.equals("ttl", true) -> member.refreshPeriod.inWholeSeconds.toInt()
                        else -> null
                    }
                } else {
                    null
                }
            }

            // With no current value, only root JavaScript function names resolve; this is how the
            // first token of a path like Math.floor is handled.
            null -> {
                // support root JavaScript function lookups, like Math.floor()
                JGOJsFunction.fromName(text)
            }

            else -> null
        }
    }

    /** Resolves a single token against a box. */
    fun resolveBoxMember(box: JGOBox, text: String, context: JGOExpressionContext): Any? {
        // An empty token returns null before any keyword, attribute or child lookup.
        if (text.isEmpty()) return null
        when {
            // Keywords are checked before attributes and child names, so a child box named
            // "global", "env", "this" or "scene" cannot be reached by name through this method.
            text.equals("global", ignoreCase = true) -> return globalObject

            // This is the same lookup as the env branch of resolveMember, written as separate
            // code, so a change to one does not reach the other.
            text.equals("env", ignoreCase = true) -> return NamedLookupObject(name = "Environment") { env ->
                when {
                    env.isBlank() -> null
                    env.equals("vars", true) -> NamedLookupObject(name = "EnvironmentVars") { name ->
                        val box = context.box
                        when {
                            name.isBlank() -> null
                            name == "currentTime" && box != null -> {
                                createJobScheduler(variableRepository, variableRepository.timeSource).now(context)
                            }

                            else -> {
                                val key = VariableName.envVariable(name)
                                val variable = variableRepository.findVariable(key)
                                    ?: throw JGOLookupError("Env variable '$name' does not exist")
                                variable.evaluate(context)
                            }
                        }
                    }

                    env.equals("rootScene", true) -> sceneRoot.rootScene

                    env.equals("device_token", true) -> deviceInfo.deviceToken()
                    else -> {
                        when (JGONodeAttributeKey.fromName(env)) {
                            JGONodeAttributeKey.BOX_BOUNDS_TOP -> boundsProvider.top(context)
                            JGONodeAttributeKey.BOX_BOUNDS_LEFT -> boundsProvider.left(context)
                            JGONodeAttributeKey.BOX_BOUNDS_WIDTH -> boundsProvider.width(context)
                            JGONodeAttributeKey.BOX_BOUNDS_HEIGHT -> boundsProvider.height(context)

                            JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT -> boundsProvider.left(context)
                            JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP -> boundsProvider.top(context)
                            JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH -> boundsProvider.width(context)
                            JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT -> boundsProvider.height(context)
                            JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_WIDTH -> boundsProvider.width(context)
                            JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_HEIGHT -> boundsProvider.height(context)
                            else -> {
                                val variable = variableRepository.getVariable(env)
                                    ?: throw JGOLookupError("Env attribute '$env' does not exist")

                                variable.evaluate(context)
                            }
                        }
                    }
                }
            }
        }
        when {
            // These keywords return at once, even when the result is null, so nothing later is
            // tried for them.
            text.equals("this", ignoreCase = true) -> return box
            text.equals("scene", ignoreCase = true) -> return box.scene
            // Replicant values come from the nearest replicated ancestor, so a box nested inside a
            // replicated row still sees that row's data, index and previous sibling.
            text.equals("prevSibling", ignoreCase = true) -> return replicantRoot(box)?.parameters?.prevSibling
            text.equals("replicantData", ignoreCase = true) -> return replicantRoot(box)?.parameters?.replicantSpec?.data
            text.equals("replicantIndex", ignoreCase = true) -> return replicantRoot(box)?.parameters?.replicantSpec?.index
        }
        val contextBox = when {
            text.equals("parent", ignoreCase = true) -> box.parent
            text.equals("included", ignoreCase = true) -> includedBox(box)
            // Gives the box's index among its pager parent's children, e.g. 2 for the third page.
            // indexOf yields -1 if the box is not found; the result is null when the parent is not
            // a pager.
            text.equals("pageIndex", ignoreCase = true) -> (box.parentBox as? JGOPagerBox)?.children?.indexOf(box)
            // Only a pager box itself answers pageIndexes, e.g. [0, 1, 2] for three pages; on
            // other boxes the token goes on to the attribute and child lookup.
            text.equals("pageIndexes", ignoreCase = true) && box is JGOPagerBox -> box.children.indices.toList()

            else -> {
                // An attribute counts only when its key is not NONE and the box holds a value for
                // it; the value is then evaluated in the caller's context.
                val attribute = JGONodeAttributeKey.fromName(text)
                val typedValue = box.getAttribute(attribute)
                if (typedValue != null && attribute != JGONodeAttributeKey.NONE) {
                    return typedValue.evaluate(context)
                }
                // Child names match exactly and case-sensitively, unlike the keywords above; the
                // first matching child wins.
                val childBox = box.children.firstOrNull { it.name == text }
                if (childBox == null) {
                    // "root" reaches the included scene only when no direct child is named "root",
                    // so such a child shadows it.
                    if (text.equals("root", ignoreCase = true)) {
                        return includedBox(box)
                    }
                }
                childBox
            }
        }
        return contextBox
    }

    /** The box itself or its nearest ancestor that a replicator made from its data. */
    private fun replicantRoot(box: JGOBox): JGOBox? =
        generateSequence(box) { it.parentBox }.firstOrNull { it.parameters.replicantSpec != null }

    /** The root box of the scene an include box shows; null for any other box. */
    private fun includedBox(box: JGOBox): JGOBox? = (box as? IncludeBox)?.getIncludedScene()?.layoutRoot

    companion object {

        /**
         * Example: "a.b.c" gives ["a", "b", "c"] and "a..b" gives ["a", "", "b"]. Empty segments
         * are kept, and the map and list walkers below return null when they reach one. A null or
         * empty path gives null.
         */
        fun splitPath(path: String?): Array<String>? {
            if (path == null || path.isEmpty()) {
                return null
            }

            val indexes: Array<String> = if (path.contains(".")) {
                path.split(".").toTypedArray()
            } else {
                arrayOf(path)
            }

            if (indexes.isEmpty() || (indexes.size == 1 && indexes[0].isEmpty())) {
                return null
            }

            return indexes
        }

        /**
         * Evaluates with JGOExpressionContext.EMPTY instead of a caller's context; null when the
         * box has no value for the key.
         */
        fun getBoxAttribute(box: JGOBox, text: String): Any? {
            val context = JGOExpressionContext.EMPTY
            val attribute = JGONodeAttributeKey.fromName(text)
            return box.getAttribute(attribute)?.evaluate(context)
        }

        /**
         * index is the position in keys still to be resolved, and when it equals keys.size the
         * list itself is returned. Example: with keys ["items", "1", "name"] and index 1, element
         * 1 is taken; if it is a map, getMapValue resolves "name" at index 2.
         */
        fun getListValue(list: List<Any?>?, keys: Array<String>, index: Int, context: JGOExpressionContext): Any? {
            list ?: return null
            if (index == keys.size) return list
            val text = keys[index]
            if (text.isEmpty()) return null
            // A token that is not an integer gives null instead of an exception.
            val intIndex = try {
                text.toInt()
            } catch (ex: NumberFormatException) {
                // key is not a number, so we can't access the array
                return null
            }
            // Negative or out-of-range indexes, e.g. "-1" or "5" on a three-element list, fall
            // through to null.
            if (intIndex >= 0 && intIndex < list.size) {
                val member = list.getOrNull(intIndex)
                // At the last key the element is returned as it is, even when it is null or a
                // scalar.
                if (index == keys.size - 1) return member
                if (member is Map<*, *>) return getMapValue(member, keys, index + 1, context)
                // A scalar reached before the last key ends the walk with null.
                if (member is List<*>) return getListValue(member, keys, index + 1, context)
            }
            return null
        }

        // traverse known paths
        fun getMapValue(map: Map<*, *>?, keys: Array<String>, index: Int, context: JGOExpressionContext): Any? {
            map ?: return null
            if (index == keys.size) return map
            val text = keys[index]
            if (text.isEmpty()) return null
            val member = map[text] ?: return null
            if (index == keys.size - 1) return member
            if (member is Map<*, *>) return getMapValue(member, keys, index + 1, context)
            if (member is List<*>) return getListValue(member, keys, index + 1, context)
            return null
        }
    }

    /**
     * Unchecked error thrown for missing scene variables, box IDs and env entries; the message
     * names the missing item.
     */
    class JGOLookupError(override val message: String) : RuntimeException(message)

}
