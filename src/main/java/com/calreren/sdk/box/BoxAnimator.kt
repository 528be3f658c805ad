/*
 * Drives attribute animations for boxes. The overriding animate writes one animated value straight
 * into an annulus attribute through applyAnnulusValue. animateAnnulus and animateBox first drop
 * disposed boxes, then launch animateAnnulusTask or animateBoxTask on the host executor's
 * foreground scope, passing this animator along. The suspending animate waits out its delay, reads
 * the attribute's current value and hands start and end values to animateBox.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeKey.ANNULUSBOX_ARC
import com.calreren.sdk.box.params.JGONodeAttributeKey.ANNULUSBOX_RADIUS
import com.calreren.sdk.box.params.JGONodeAttributeKey.ANNULUSBOX_START_ANGLE
import com.calreren.sdk.box.params.JGONodeAttributeKey.ANNULUSBOX_THICKNESS
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlin.coroutines.EmptyCoroutineContext

class BoxAnimator(val uiHost: UiHost) : Animator {
    /** Sets an annulus attribute to a value of its animation (the scenes' Animator). */
    override fun animate(box: AnnulusBox, key: JGONodeAttributeKey, value: Double) = applyAnnulusValue(this, box, key, value)

    companion object {
        /**
         * Writes an animated value to the annulus attribute matching the key; other keys are ignored
         */
        fun applyAnnulusValue(
            animator: BoxAnimator,
            box: AnnulusBox,
            key: JGONodeAttributeKey,
            value: Double
        ) {
            // Only the four annulus geometry keys write anything; any other key returns without a
            // change, so a caller cannot tell that it was ignored.
            when (key) {
                ANNULUSBOX_ARC -> box.arc.setCoercedValue(value)
                ANNULUSBOX_START_ANGLE -> box.startAngle.setCoercedValue(value)
                ANNULUSBOX_RADIUS -> box.radius.setCoercedValue(value)
                ANNULUSBOX_THICKNESS -> box.thickness.setCoercedValue(value)
                else -> {}
            }
        }
    }

    internal fun animateAnnulus(
        box: AnnulusBox,
        obsKey: JGONodeAttributeKey,
        value: Double,
    ) {
        // A disposed box returns before any task is scheduled.
        if (box.isDisposed) return

        // only animate specific properties
        val animationKeys = setOf(
            ANNULUSBOX_ARC,
            ANNULUSBOX_START_ANGLE,
            ANNULUSBOX_RADIUS,
            ANNULUSBOX_THICKNESS
        )
        // This uses the same four keys that applyAnnulusValue writes, so no task is launched for a
        // key that would be ignored.
        if (obsKey !in animationKeys) return

        val executor = uiHost.executor
        executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
            animateAnnulusTask(
                box,
                this@BoxAnimator,
                obsKey,
                value
            )
        }
    }

    internal fun animateBox(
        box: Box,
        key: JGONodeAttributeKey,
        animationStartTime: Long,
        animation: JGOAnimator.AnimateEasing,
        from: Float?,
        to: Float,
        repeat: Boolean,
    ) {
        // The same disposal check as animateAnnulus applies here, but a skip is also logged at
        // debug level through the box's own logger.
        val platform = uiHost
        if (box.isDisposed) {
            box.nodeContext.logger.debug(
                "JGOAnimator",
                null
            ) { "Skipping animation of a destroyed box" }
            return
        }

        val executor = platform.executor
        executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
            // The Long received as animationStartTime is forwarded as the task's duration, and the
            // suspending animate fills it with a time in milliseconds.
            animateBoxTask(
                box = box,
                key = key,
                from = from,
                to = to,
                repeat = repeat,
                duration = animationStartTime,
                animator = this@BoxAnimator,
                easing = animation
            )
        }
    }

    /**
     * ANIMATE: after [delay] seconds, animates [property] of [target] over [time] seconds (none: at
     * once) to [delta], or by [delta] from its current value when [isRelative].
     */
    internal suspend fun animate(
        target: Box,
        property: JGONodeAttributeKey,
        delay: Float,
        easing: JGOAnimator.AnimateEasing,
        time: Float?,
        delta: Float,
        isRelative: Boolean,
    ) {
        // Seconds become milliseconds, so a delay of 0.5 waits 500 ms; zero or a negative delay
        // does not suspend.
        if (delay > 0f) kotlinx.coroutines.delay((delay * 1000).toLong())
        // The start value is read after the delay, so it reflects any change made while waiting.
        // It is null when the attribute is missing or does not evaluate to a Number.
        val from = (target.getAttribute(property)?.evaluate(ParserContext.DEFAULT) as? Number)?.toFloat()
        // A null time gives a duration of 0. In relative mode a current value of 10 and a delta of
        // 5 end at 15, and a missing current value counts as 0, so the same delta ends at 5.
        animateBox(target, property, ((time ?: 0f) * 1000).toLong(), easing, from, if (isRelative) (from ?: 0f) + delta else delta, repeat = false)
    }
}
