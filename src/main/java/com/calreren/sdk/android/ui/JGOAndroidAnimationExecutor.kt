/*
 * Animates a float from a start value to an end value on the holder's dispatcher, and suspends the
 * caller until the animation ends. Each frame's animated value goes to the callback. The easing
 * type picks an Android interpolator. A private listener links the animator's end event back to
 * the suspended coroutine.
 */
package com.calreren.sdk.android.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.calreren.sdk.box.JGOAnimator
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext
import com.calreren.sdk.box.AnimationExecutor
import com.calreren.sdk.android.ShutdownCoroutineHolder
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

class JGOAndroidAnimationExecutor(
    val threads: ShutdownCoroutineHolder
) : AnimationExecutor {

    override suspend fun animate(
        startValue: Float,
        endValue: Float,
        durationMs: Long,
        easingType: JGOAnimator.AnimateEasing,
        frameCallback: (Float) -> Unit
    ) = withContext(threads.dispatcher) {
        // The call returns only after AnimationEndListener resumes this continuation.
        suspendCoroutine<Unit> { continuation ->
            ValueAnimator.ofFloat(startValue, endValue).apply {
                duration = durationMs

                // The when covers every easing value, so an interpolator is always set before
                // start.
                val interp: TimeInterpolator = when (easingType) {
                    JGOAnimator.AnimateEasing.LINEAR -> LinearInterpolator()
                    JGOAnimator.AnimateEasing.EASE_IN -> FastOutLinearInInterpolator()
                    JGOAnimator.AnimateEasing.EASE_OUT -> LinearOutSlowInInterpolator()
                    JGOAnimator.AnimateEasing.EASE_IN_OUT -> FastOutSlowInInterpolator()
                }
                interpolator = interp
                // ofFloat yields Float values, so this cast holds.
                addUpdateListener { frameCallback(it.animatedValue as Float) }
                addListener(AnimationEndListener(continuation))
                start()
            }
        }
    }

    private class AnimationEndListener(
        private val continuation: Continuation<Unit>
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // This also fires after a cancel, so a canceled animation still resumes the caller.
            continuation.resume(Unit)
        }
    }
}
