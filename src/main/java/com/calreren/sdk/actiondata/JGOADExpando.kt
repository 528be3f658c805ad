package com.calreren.sdk.actiondata

import actions.Action
import actions.ActionContext
import actions.ActionParams
import com.calreren.sdk.box.JGOAnimator
import com.calreren.sdk.box.params.JGONodeAttributeKey
import ne.v_2
import util.CoroutineUtils

class JGOADExpando(private val action: ActionParams) : Action {
    override suspend fun perform(context: ActionContext) {
        // Only an exact, case-sensitive "horizontal" selects the horizontal axis. Any other
        // behavior value, including null, means TOGGLE.
        val expandoAxis = when (CoroutineUtils.asString(action.value(0))) {
            "horizontal" -> ExpandoAxis.HORIZONTAL
            else -> ExpandoAxis.VERTICAL
        }
        val expandoType = when (CoroutineUtils.asString(action.value(1))) {
            "open" -> ExpandoBehavior.OPEN
            "close" -> ExpandoBehavior.CLOSE
            else -> ExpandoBehavior.TOGGLE
        }
        val targetBox = CoroutineUtils.asBox(action.value(2))
        if (targetBox == null) {
            if (context.logger.isEnabled()) {
                context.logger.v("ADExpando", null) {
                    "Target box not found: ${v_2.g0(action.ast.node, 3)}"
                }
            }
            return
        }
        if (targetBox.isDestroyed) {
            context.logger.v("ADExpando", null) {
                "Target box is destroyed: $targetBox"
            }
            return
        }

        // OPEN animates to the intrinsic size read at this moment. CLOSE and TOGGLE animate
        // towards 0, and only TOGGLE sets reverses.
        val finalValue = if (expandoType == ExpandoBehavior.OPEN) {

            if (expandoAxis == ExpandoAxis.VERTICAL)
                targetBox.intrinsicHeight.get().toFloat()
            else
                targetBox.intrinsicWidth.get().toFloat()

        } else {
            0f
        }
        // The animated key is the same intrinsic dimension that was read for OPEN.
        val expandoAttribute =
            if (expandoAxis == ExpandoAxis.HORIZONTAL)
                JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH
            else
                JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT
        // The duration and easing are fixed. Every call starts a new animation on the scene
        // animator.
        targetBox.owner.node.scene.animator.animate(
            target = targetBox,
            key = expandoAttribute,
            duration = 500f,
            easingFunction = JGOAnimator.AnimateEasing.EASE_OUT,
            repeatCount = null,
            finalValue = finalValue,
            reverses = (expandoType == ExpandoBehavior.TOGGLE)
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
     * Parameter 2 is resolved again on every call, so the text follows the box it currently refers
     * to.
     */
    override fun toString(): String =
        "EXPANDO>${CoroutineUtils.asBox(action.value(2))}"
}
