/*
 * Plays the animation for switching a scene from one view to another and suspends until the switch
 * is done. animateViewSwitcher picks a branch by transition. Slides use view Animations loaded
 * from resources and wait with a delay. Flips chain two ObjectAnimators built by
 * animateFloatProperty, and fade animates the incoming view's alpha. Every path, including a null
 * or unhandled transition that plays no animation, then yields, hides the outgoing view, empties
 * it if it is a ViewGroup, and leaves the incoming view visible.
 */
package com.calreren.sdk.android.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.calreren.sdk.R
import com.calreren.sdk.box.params.JGOTransition
import interpolator.EaseInInterpolator
import interpolator.EaseInOutInterpolator
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield
import views.ViewReleaser

object JGOSceneLayoutSwitchAnimation {
    /**
     * One switch: fromView is null when nothing was shown before, so only the incoming half plays;
     * a null transition skips animation entirely.
     */
    class SceneSwitch(val fromView: View?, val toView: View, val transition: JGOTransition?)

    /**
     * Must be called from a coroutine; it returns only after its branch's wait ends and the
     * cleanup below has run.
     */
    suspend fun animateViewSwitcher(sceneSwitch: SceneSwitch) {
        when (sceneSwitch.transition) {
            JGOTransition.SLIDE_UP,
            JGOTransition.SLIDE_DOWN,
            JGOTransition.SLIDE_LEFT,
            JGOTransition.SLIDE_RIGHT -> {
                // The inner when repeats the outer cases, so its else branch is never reached from
                // this path.
                val (outAnimation, inAnimation) = run {
                    val context = sceneSwitch.toView.context
                    when (sceneSwitch.transition) {
                        JGOTransition.SLIDE_UP -> {
                            AnimationUtils.loadAnimation(context, R.anim.jgo_slide_up_out) to
                                AnimationUtils.loadAnimation(context, R.anim.jgo_slide_up_in)
                        }
                        JGOTransition.SLIDE_DOWN -> {
                            AnimationUtils.loadAnimation(context, R.anim.jgo_slide_down_out) to
                                AnimationUtils.loadAnimation(context, R.anim.jgo_slide_down_in)
                        }
                        JGOTransition.SLIDE_LEFT -> {
                            AnimationUtils.loadAnimation(context, R.anim.jgo_slide_left_out) to
                                AnimationUtils.loadAnimation(context, R.anim.jgo_slide_left_in)
                        }
                        JGOTransition.SLIDE_RIGHT -> {
                            AnimationUtils.loadAnimation(context, R.anim.jgo_slide_right_out) to
                                AnimationUtils.loadAnimation(context, R.anim.jgo_slide_right_in)
                        }
                        else -> throw IllegalArgumentException()
                    }
                }

                // Both halves get the same easing so the outgoing and incoming views move in step.
                outAnimation.interpolator = EaseInOutInterpolator()
                inAnimation.interpolator = EaseInOutInterpolator()

                // toView is made visible first, otherwise its slide-in would play while it cannot
                // be seen.
                sceneSwitch.toView.visibility = View.VISIBLE
                sceneSwitch.fromView?.startAnimation(outAnimation)
                sceneSwitch.toView.startAnimation(inAnimation)

                // we need to suspend for the entire duration
                delay(inAnimation.duration + 32)
            }

            JGOTransition.FLIP_DOWN,
            JGOTransition.FLIP_LEFT,
            JGOTransition.FLIP_RIGHT,
            JGOTransition.FLIP_UP -> {
                val fromView = sceneSwitch.fromView
                val toView = sceneSwitch.toView
                // Each pair turns fromView from 0 to ±90 degrees, edge-on, and brings toView from
                // the opposite ±90 back to 0. For example, FLIP_LEFT turns fromView's rotationY
                // 0→90 and toView's -90→0, so the two read as one card turning over.
                val (outAnimator, inAnimator) = when (sceneSwitch.transition) {
                    JGOTransition.FLIP_DOWN -> {
                        animateFloatProperty(fromView, "rotationX", 0.0f, -90.0f) to
                            animateFloatProperty(toView, "rotationX", 90.0f, 0.0f)
                    }

                    JGOTransition.FLIP_LEFT -> {
                        animateFloatProperty(fromView, "rotationY", 0.0f, 90.0f) to
                            animateFloatProperty(toView, "rotationY", -90.0f, 0.0f)
                    }

                    JGOTransition.FLIP_RIGHT -> {
                        animateFloatProperty(fromView, "rotationY", 0.0f, -90.0f) to
                            animateFloatProperty(toView, "rotationY", 90.0f, 0.0f)
                    }

                    JGOTransition.FLIP_UP -> {
                        animateFloatProperty(fromView, "rotationX", 0.0f, 90.0f) to
                            animateFloatProperty(toView, "rotationX", -90.0f, 0.0f)
                    }

                    else -> throw IllegalArgumentException()
                }
                // Resumes when the outgoing half ends; the 200 ms incoming half is only started
                // then, so it still runs while the cleanup below hides fromView.
                suspendCoroutine<Unit> { cont ->
                    sceneSwitch.toView.visibility = View.INVISIBLE
                    // Replaces the linear interpolator set by animateFloatProperty on the outgoing
                    // half only; inAnimator stays linear.
                    outAnimator.interpolator = EaseInInterpolator()
                    outAnimator.addListener(
                        object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) = Unit
                            override fun onAnimationCancel(animation: Animator?) = Unit
                            override fun onAnimationStart(animation: Animator?) = Unit
                            // At this point fromView is edge-on, which is why toView is revealed
                            // and its half started here.
                            override fun onAnimationEnd(animation: Animator?) {
                                sceneSwitch.toView.visibility = View.VISIBLE
                                inAnimator.start()
                                cont.resume(Unit)
                            }
                        }
                    )
                    outAnimator.start()
                }
            }

            JGOTransition.FADE -> {
                // The fade length comes from an integer resource, read in milliseconds and passed
                // as a Long.
                suspendCoroutine<Unit> { cont ->
                    val duration =
                        sceneSwitch.toView.resources
                            .getInteger(R.integer.scene_transition_fade_duration_ms)

                    sceneSwitch.toView.visibility = View.VISIBLE
                    // bringToFront draws toView above fromView, so raising its alpha covers
                    // fromView; fromView itself is never faded.
                    sceneSwitch.toView.bringToFront()
                    // Starting from 0 makes the fade visible even when toView was already fully
                    // opaque.
                    sceneSwitch.toView.alpha = 0.0f
                    sceneSwitch.toView
                        .animate()
                        .setInterpolator(EaseInOutInterpolator())
                        .setDuration(duration.toLong())
                        .alpha(1.0f)
                        .setListener(
                            object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) = Unit
                                override fun onAnimationCancel(animation: Animator?) = Unit
                                override fun onAnimationStart(animation: Animator?) = Unit
                                override fun onAnimationEnd(animation: Animator?) {
                                    cont.resume(Unit)
                                }
                            }
                        )
                }
            }

            else -> Unit
        }
        /**
         * Gives other coroutines on this dispatcher a turn before fromView is torn down.
         */
        yield()

        /**
         * GONE takes fromView out of layout. For a ViewGroup, leftover disappearing children and
         * its animation are cleared, ViewReleaser.release is called, and then its children are
         * removed.
         */
        sceneSwitch.fromView?.let { from ->
            from.visibility = View.GONE
            if (from is ViewGroup) {
                from.clearDisappearingChildren()
                from.clearAnimation()
                ViewReleaser.release(from)
                from.removeAllViews()
            }
        }
        /**
         * Set again so toView ends visible on every path, including the branch that plays no
         * animation.
         */
        sceneSwitch.toView.visibility = View.VISIBLE
    }

    /**
     * Builds, but does not start, a 200 ms linear ObjectAnimator on a float property named by
     * string, such as rotationX; view is passed through as given, so it may be null when there is
     * no fromView.
     */
    fun animateFloatProperty(
        view: View?,
        propertyName: String,
        fromAngle: Float,
        toAngle: Float,
    ): ObjectAnimator = ObjectAnimator.ofFloat(view, propertyName, fromAngle, toAngle).apply {
        duration = 200
        interpolator = LinearInterpolator()
    }
}
