/*
 * Swaps caller content with an animation chosen from a nullable JGOTransition: a fade, a slide, a
 * 3D card flip, or an instant change. AnimatedContent gets one enter/exit pair for each
 * transition. For the flip kinds, that pair only holds both contents on screen for 400 ms. Each
 * child then reads its own enter/exit state to drive a rotation through flipEnter and flipExit.
 * graphicsLayer turns that rotation on the X or Y axis and hides a child at 90 degrees, so the old
 * side turns away during the first 200 ms and the new side turns in during the second 200 ms.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity

import com.calreren.sdk.box.params.JGOTransition

/**
 * Wraps [AnimatedContent] so that whenever [targetState] changes, the incoming and outgoing
 * content animate according to [transition].
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun <S> CalrerenTransitionContainer(
    targetState: S,
    transition: JGOTransition?,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(S) -> Unit,
): Unit {
    // A change to targetState starts a transition in which the outgoing and incoming content are
    // both composed until their animations end.
    AnimatedContent(
        modifier = modifier,
        targetState = targetState,
        transitionSpec = {
            when (transition) {
                // snap(160) keeps the old content fully opaque for 160 ms and then drops it, so it
                // stays behind the new content until the fade-in completes.
                JGOTransition.FADE -> fadeIn(tween(160)) with fadeOut(snap(160))

                // Both contents move rightward over 250 ms. With a 1080 px width, the new one goes
                // from -1080 to 0 and the old one from 0 to 1080.
                JGOTransition.SLIDE_RIGHT -> slideInHorizontally(
                    animationSpec = tween(durationMillis = 250),
                    initialOffsetX = { -it },
                ) with slideOutHorizontally(
                    animationSpec = tween(durationMillis = 250),
                    targetOffsetX = { it },
                )

                // This mirrors SLIDE_RIGHT, so both contents move leftward.
                JGOTransition.SLIDE_LEFT -> slideInHorizontally(
                    animationSpec = tween(durationMillis = 250),
                    initialOffsetX = { it },
                ) with slideOutHorizontally(
                    animationSpec = tween(durationMillis = 250),
                    targetOffsetX = { -it },
                )

                // The new content starts one full height below and rises into place, while the old
                // content leaves through the top.
                JGOTransition.SLIDE_UP -> slideInVertically(
                    animationSpec = tween(durationMillis = 250),
                    initialOffsetY = { it },
                ) with slideOutVertically(
                    animationSpec = tween(durationMillis = 250),
                    targetOffsetY = { -it },
                )

                // This mirrors SLIDE_UP, so the new content drops in from above.
                JGOTransition.SLIDE_DOWN -> slideInVertically(
                    animationSpec = tween(durationMillis = 250),
                    initialOffsetY = { -it },
                ) with slideOutVertically(
                    animationSpec = tween(durationMillis = 250),
                    targetOffsetY = { it },
                )

                // clip = false keeps the corners of the rotated content from being cut to the
                // container's bounds while they swing out.
                JGOTransition.FLIP_UP,
                JGOTransition.FLIP_DOWN,
                JGOTransition.FLIP_RIGHT,
                JGOTransition.FLIP_LEFT,
                    -> {
                    // Alpha stays at 1; the fades only keep both contents composed for the flip's duration.
                    (fadeIn(animationSpec = tween(durationMillis = 400), initialAlpha = 1f) with fadeOut(animationSpec = tween(durationMillis = 400), targetAlpha = 1f))
                        .using(SizeTransform(clip = false))
                }

                else -> EnterTransition.None with ExitTransition.None
            }
        },
    ) { contentState ->
        val rotation by this.transition.animateFloat(
            transitionSpec = {
                when {
                    // This case is the incoming child.
                    EnterExitState.PreEnter isTransitioningTo EnterExitState.Visible -> flipEnter()
                    // This case is the outgoing child.
                    EnterExitState.Visible isTransitioningTo EnterExitState.PostExit -> flipExit()
                    else -> snap()
                }
            },
            label = "rotation",
        ) { enterExitState ->
            when (enterExitState) {
                // Before entering, the content starts edge-on.
                EnterExitState.PreEnter -> -90f
                EnterExitState.Visible -> 0f
                EnterExitState.PostExit -> 90f
            }
        }
        // density scales cameraDistance below. At density 3 it gives 48, keeping the perspective
        // similar across screens.
        val density = LocalDensity.current.density

        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Only the flip kinds use the rotation, and every other transition forces it
                    // to 0.
                    rotationY = when (transition) {
                        JGOTransition.FLIP_LEFT -> -rotation
                        JGOTransition.FLIP_RIGHT -> rotation
                        else -> 0f
                    }
                    rotationX = when (transition) {
                        JGOTransition.FLIP_UP -> rotation
                        JGOTransition.FLIP_DOWN -> -rotation
                        else -> 0f
                    }
                    // Hide the content once it has turned edge-on.
                    alpha = when (transition) {
                        // flipExit reaches 90 at 200 ms and holds there, so the old content
                        // disappears from that point on.
                        JGOTransition.FLIP_LEFT,
                        JGOTransition.FLIP_RIGHT,
                        JGOTransition.FLIP_UP,
                        JGOTransition.FLIP_DOWN,
                            -> if (rotation >= 90f) 0f else 1f
                        else -> 1f
                    }
                    cameraDistance = 16.0f * density
                },
        ){
            // contentState is the state this particular child was created for, so the outgoing
            // copy keeps showing its old state.
            content(contentState)
        }
    }
}

/**
 * The 400 ms total matches the 400 ms fades in the flip spec, which keep both children alive for
 * the whole turn.
 */
private fun flipEnter() = keyframes<Float> {
    durationMillis = 400
    -90f at 0
    -90f at 200
    // Over the last 200 ms the content turns from edge-on to facing the viewer, after the outgoing
    // side has already turned away.
    0f at 400
}

private fun flipExit() = keyframes<Float> {
    durationMillis = 400
    // The outgoing content turns away during the first 200 ms while the incoming one is still held
    // edge-on.
    0f at 0
    90f at 200
    90f at 400
}
