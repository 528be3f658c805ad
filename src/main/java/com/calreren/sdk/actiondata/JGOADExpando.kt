/*
 * Animates a box's intrinsic height or width to open, close or toggle it. perform maps argument 0
 * to an axis and argument 1 to a behaviour, then resolves the target box from argument 2. It stops
 * with a verbose log when that box is missing or disposed. Otherwise it picks the end size and the
 * attribute for the axis and hands both to the context's animator.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOAnimator
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.ParserContext

class JGOADExpando(private val action: ActionParams) : Action {
    override suspend fun perform(context: ActionContext) {
        // Matching is exact and case-sensitive, so "Horizontal" or a missing value gives VERTICAL.
        val expandoAxis = when (CoroutineUtils.asString(action.value(0))) {
            "horizontal" -> ExpandoAxis.HORIZONTAL
            else -> ExpandoAxis.VERTICAL
        }
        // Any value other than "open" or "close", including a missing one, toggles.
        val expandoType = when (CoroutineUtils.asString(action.value(1))) {
            "open" -> ExpandoBehavior.OPEN
            "close" -> ExpandoBehavior.CLOSE
            else -> ExpandoBehavior.TOGGLE
        }
        val targetBox = CoroutineUtils.asBox(action.value(2))
        if (targetBox == null) {
            context.logger.verbose("ADExpando") {
                "Target box not found: ${action.model.values.getOrNull(3)}"
            }
            return
        }
        if (targetBox.isDisposed) {
            context.logger.verbose("ADExpando") {
                "Target box is destroyed: $targetBox"
            }
            return
        }

        // OPEN animates to the size the spec gives (the content size for "auto"), read at this
        // moment. CLOSE and TOGGLE animate towards 0, and only TOGGLE sets reverses.
        val finalValue = if (expandoType == ExpandoBehavior.OPEN) {

            // The evaluated spec must be a Number; the cast throws otherwise.
            if (expandoAxis == ExpandoAxis.VERTICAL)
                (targetBox.attributes.intrinsicHeight.evaluateNested(ParserContext.DEFAULT) as Number).toFloat()
            else
                (targetBox.attributes.intrinsicWidth.evaluateNested(ParserContext.DEFAULT) as Number).toFloat()

        } else {
            0f
        }
        // The animated attribute follows the axis, the same attribute whose size OPEN read above.
        val expandoAttribute =
            if (expandoAxis == ExpandoAxis.HORIZONTAL)
                JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH
            else
                JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT
        // The duration (500 ms) and easing are fixed. Every call starts a new animation on the
        // app's box animator.
        context.animator.animateBox(
            targetBox,
            expandoAttribute,
            500L,
            JGOAnimator.AnimateEasing.EASE_OUT,
            null,
            finalValue,
            repeat = (expandoType == ExpandoBehavior.TOGGLE)
        )
    }

    companion object {
        internal enum class ExpandoBehavior {
            TOGGLE,
            OPEN,
            CLOSE
        }

        internal enum class ExpandoAxis {
            VERTICAL,
            HORIZONTAL
        }
    }

    /**
     * Resolves argument 2 again on each call, so the text shows the box as it is currently found,
     * or null.
     */
    override fun toString(): String =
        "EXPANDO>${CoroutineUtils.asBox(action.value(2))}"
}
