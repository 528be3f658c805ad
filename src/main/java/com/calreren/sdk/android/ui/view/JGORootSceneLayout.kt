/*
 * Hosts scene layouts in two stacked full-size frames, where the visible frame shows the current
 * scene and the other frame is a buffer for building the next one. Only the primary frame's
 * visibility decides which frame plays which role. setRootScene either reuses the current views
 * when the scene id and template match, or recycles the visible views, builds the new layout into
 * the buffer, notifies helpers and animates the switch. Every non-null scene also records and
 * applies its orientation and updates messaging and the system bars.
 */
package com.calreren.sdk.android.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.calreren.sdk.android.JGOAndroidDisplay
import com.calreren.sdk.android.notifications.JGOFirebaseMessaging
import com.calreren.sdk.android.ui.JGOSceneLayoutSwitchAnimation
import com.calreren.sdk.android.ui.LayoutUtils
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOScanHelper
import com.calreren.sdk.ui.JGOAppViewModel
import forms.Autofill
import screens.ScreenEvent
import tasks.ActivityRunnable
import ui.OrientationHelper
import views.Layout
import views.ViewRecycler

/**
 * The view is only created in code with these arguments.
 */
@SuppressLint("ViewConstructor")
internal class JGORootSceneLayout(
    private val activity: Activity,
    private val appViewModel: JGOAppViewModel,
    display: JGOAndroidDisplay,
    private val firebaseMessaging: JGOFirebaseMessaging,
    private val autofill: Autofill,
    private val scanHelper: JGOScanHelper,
    private val logger: JGOLogger,
) : FrameLayout(activity) {
    private val displayInfo = display.textMeasurer
    /**
     * The id and layout of the scene last built are compared with each incoming scene to decide on
     * reuse, and both are assigned only on the rebuild path.
     */
    private var currentSceneId: JGOSceneId? = null
    private var currentScene: Layout<*, *>? = null
    /**
     * Both frames start hidden, so before any switch visibleRootLayout returns the secondary frame
     * and bufferRootLayout returns the primary one.
     */
    private val primaryRootLayout = FrameLayout(activity).apply { isVisible = false }
    private val secondaryRootLayout = FrameLayout(activity).apply { isVisible = false }
    /**
     * This is read by JGOMainViewLayout and stays null until the first non-null scene arrives.
     */
    var lastOrientationLock: JGOOrientationType? = null
        private set

    init {
        addView(primaryRootLayout, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        addView(secondaryRootLayout, LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    val visibleRootLayout: FrameLayout
        get() = if (primaryRootLayout.isVisible) {
            primaryRootLayout
        } else {
            secondaryRootLayout
        }

    private val bufferRootLayout: FrameLayout
        get() = if (primaryRootLayout.isVisible) {
            secondaryRootLayout
        } else {
            primaryRootLayout
        }

    suspend fun setRootScene(scene: ScreenEvent.Scene?) {
        // A null scene hides this whole layout and leaves the frames, the current scene and the
        // orientation unchanged.
        isVisible = scene != null
        if (scene != null) {
            lastOrientationLock = scene.orientation
            OrientationHelper.applyOrientation(activity, scene.orientation)
            appViewModel.setOrientationLock(scene.orientation)
            // Local copies let the null checks below smart-cast these mutable properties.
            val currentScene = currentScene
            val currentSceneId = currentSceneId
            // Reuse needs an existing scene and id, an equal sceneId and a matching template; if
            // any of these fails, the layout is rebuilt.
            if (currentScene != null &&
                currentSceneId != null &&
                scene.sceneId == currentSceneId &&
                currentScene.isSameTemplate(scene.layoutSpec)
            ) {
                logger.info("JGORootSceneLayout") { "New scene is the same template, re-using views" }
                currentScene.reuseViews(scene.layoutSpec)
                scene.onReady()
            } else {
                // The outgoing frame's views are recycled before the new layout is created in the
                // buffer frame.
                ViewRecycler.recycle(visibleRootLayout)
                this.currentScene = LayoutUtils.createLayout(
                    spec = scene.layoutSpec,
                    parent = bufferRootLayout,
                    measurer = displayInfo,
                    assignedHeight = -1,
                )
                this.currentSceneId = scene.sceneId
                // onReady runs only after currentScene and currentSceneId point to the new layout.
                scene.onReady()
                autofill.onSceneChanged()
                activity.runOnUiThread(ActivityRunnable(activity))
                scanHelper.onSceneChanged()
                JGOSceneLayoutSwitchAnimation.animateViewSwitcher(
                    JGOSceneLayoutSwitchAnimation.SceneSwitch(
                        outgoing = visibleRootLayout,
                        incoming = bufferRootLayout,
                        transition = scene.transition,
                    )
                )
            }
            // This runs on both the reuse path and the rebuild path.
            firebaseMessaging.setCurrentScene(scene.sceneId, scene.contentId)
            JGOAndroidDisplay.applySystemBars(
                activity = activity,
                statusBarColor = scene.pixelDensityOverride,
                systemBarTheme = scene.sceneFlag,
            )
        }
    }

    companion object
}
