package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.tasks.JGOExecutor

/** Runs one animation of a float value, calling [frameCallback] with each frame's value, until it ends. */
interface AnimationExecutor {
    suspend fun animate(
        startValue: Float,
        endValue: Float,
        durationMs: Long,
        easingType: JGOAnimator.AnimateEasing,
        frameCallback: (Float) -> Unit,
    )
}

/** What the box animator uses of the UI: the executor it launches on and the frames of the platform. */
class UiHost(val executor: JGOExecutor, val animations: AnimationExecutor)

/**
 * Animates [key] of [box] from [from] (its current value when null) to [to] over [duration] ms.
 * With [repeat] (the toggle of EXPANDO) an attribute already at [to] goes back instead to the value
 * its spec gives it.
 */
internal suspend fun animateBoxTask(
    box: Box,
    key: JGONodeAttributeKey,
    from: Float?,
    to: Float,
    repeat: Boolean,
    duration: Long,
    animator: BoxAnimator,
    easing: JGOAnimator.AnimateEasing,
) {
    val attribute = box.getAttribute(key) ?: return
    val start = from ?: (attribute.evaluate(ParserContext.DEFAULT) as? Number)?.toFloat() ?: 0f
    val end = if (repeat && start == to) (attribute.evaluateNested(ParserContext.DEFAULT) as? Number)?.toFloat() ?: to else to
    animator.uiHost.animations.animate(start, end, duration, easing) { box.setAttribute(key, it) }
}

/** Animates an annulus attribute from its current value to [value] over the annulus's animateChanges seconds. */
internal suspend fun animateAnnulusTask(box: AnnulusBox, animator: BoxAnimator, key: JGONodeAttributeKey, value: Double) {
    val start = (box.getAttribute(key)?.evaluate(ParserContext.DEFAULT) as? Number)?.toFloat() ?: 0f
    val seconds = (box.animateChanges.evaluate(ParserContext.DEFAULT) as? Number)?.toDouble() ?: 0.0
    animator.uiHost.animations.animate(start, value.toFloat(), (seconds * 1000).toLong(), JGOAnimator.AnimateEasing.LINEAR) {
        BoxAnimator.applyAnnulusValue(animator, box, key, it.toDouble())
    }
}
