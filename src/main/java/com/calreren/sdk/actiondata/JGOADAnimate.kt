/*
 * Reads positional arguments (target box, attribute JSON name, delta, time, delay, easing name and
 * relative flag) and hands them to the context's animator. The animation is skipped when the
 * target, the attribute or the delta is unusable.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOAnimator
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttributeKeys

internal class JGOADAnimate(private val args: ActionParams) : Action {
    override suspend fun perform(actionContext: ActionContext) {
        // A missing or non-box first argument ends the action without logging.
        val box = args[0].asBox() ?: return
        val property = NodeAttributeKeys.fromJsonName(args[1].asString())
        if (property == JGONodeAttributeKey.NONE) {
            actionContext.logger.warn("ADAnimate", null) { "Unknown attribute: $property" }
            return
        }

        val delta = args[2].asFloat() ?: 0f
        val speed = args[3].asFloat()
        val delay = args[4].asFloat() ?: 0f
        // Only three easing names are mapped; a missing name or any other name, e.g.
        // "easeInOutQuad", falls back to EASE_IN_OUT.
        val easing = when (args[5].asString()) {
            "easeInQuad" -> JGOAnimator.AnimateEasing.EASE_IN
            "easeOutQuad" -> JGOAnimator.AnimateEasing.EASE_OUT
            "linear" -> JGOAnimator.AnimateEasing.LINEAR
            else -> JGOAnimator.AnimateEasing.EASE_IN_OUT
        }
        val isRelative = args[6].asBoolean() ?: false

        // A missing delta was already turned into 0f above and still animates; only a NaN delta
        // stops here.
        if (delta.isNaN()) return

        actionContext.animator.animate(
            target = box,
            property = property,
            delay = delay,
            easing = easing,
            time = speed,
            delta = delta,
            isRelative = isRelative,
        )
    }
    public override fun toString(): String = "ANIMATE>${args[0].asBox()}"

    companion object
}
