package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOAnimator
import com.calreren.sdk.box.JGOAxis
import com.calreren.sdk.box.params.JGONodeAttributeKey
import conversions.asBox
import conversions.asString
import kotlin.time.Duration.Companion.milliseconds

internal class ExpandoAction(private val params: ActionData) : Action {
    override suspend fun perform(
        context: ActionContext,
    ) {
        // Any value other than "horizontal", including none, means vertical.
        val orientationString = params.getValueAt(0).asString().orEmpty()
        val orientation = when (orientationString) {
            "horizontal" -> JGOAxis.HORIZONTAL
            else -> JGOAxis.VERTICAL
        }

        val behaviorString = params.getValueAt(1).asString().orEmpty()
        // A missing or unrecognised behaviour falls back to toggling.
        val behavior = when (behaviorString) {
            "open" -> ExpandoBehavior.OPEN
            "close" -> ExpandoBehavior.CLOSE
            else -> ExpandoBehavior.TOGGLE
        }

        // Without a target box the action does nothing.
        val componentBox = params.getValueAt(2).asBox() ?: return
        if (componentBox.isChildScene) {
            // Child scenes are not expanded; report an error instead
            context.logger.error("ADExpando") { "Expando cannot be applied to child scene $componentBox" }
            return
        }

        // Only OPEN uses the content size along the chosen axis. CLOSE and TOGGLE pass 0, and
        // TOGGLE also sets the toggle flag for the animator.
        val newValue = when (behavior) {
            ExpandoBehavior.OPEN -> when (orientation) {
                JGOAxis.VERTICAL -> componentBox.contentHeight.value()
                else -> componentBox.contentWidth.value()
            }.toFloat()
            else -> 0f
        }
        val key = when (orientation) {
            JGOAxis.HORIZONTAL -> JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH
            else -> JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT
        }
        val duration = 500.milliseconds

        context.animator.animateBox(
            componentBox,
            key,
            duration,
            JGOAnimator.AnimateEasing.EASE_OUT,
            null,
            newValue,
            toggle = behavior == ExpandoBehavior.TOGGLE,
        )
    }

    override fun toString(): String {
        // Evaluates argument 2 afresh on each call.
        return "EXPANDO>" + params.getValueAt(2).asBox()
    }

    companion object {
        enum class ExpandoBehavior {
            OPEN,
            CLOSE,
            TOGGLE,
        }
    }
}
