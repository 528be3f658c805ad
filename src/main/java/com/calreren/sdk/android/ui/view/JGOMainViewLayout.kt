/*
 * Builds the activity's main vertical layout: a weighted tray on top of a zero-height status-bar
 * strip, with the root scene, splash and loading indicator stacked full-size inside the tray's
 * content view. The view model drives everything through the AppView object registered in the
 * constructor, and each callback forwards to one child view, the dialog host or the full-screen
 * video dialog. setRoot switches between splash mode and scene mode by changing the splash, the
 * strip and the window background together. The orientation calls read the last lock recorded by
 * rootSceneLayout and fall back to portrait.
 */
package com.calreren.sdk.android.ui.view

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import cf.G
import com.calreren.sdk.R
import com.calreren.sdk.android.JGOAndroidDisplay
import com.calreren.sdk.box.JGOAudio
import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.ui.JGOAppViewModel
import com.calreren.sdk.ui.SystemBarTheme
import f8.o
import insets.InsetsListener
import screens.AppActions
import screens.AppView
import screens.DialogHandle
import screens.LoadingStates
import screens.SceneChange
import screens.ScreenEvent
import ui.DialogHost
import ui.LifecycleDispatcher
import ui.OrientationHelper
import views.LoadingIndicatorLayout
import views.SplashView
import views.TrayLayout

/**
 * The child views passed in are attached in init, so none of them may already have a parent when
 * this is constructed.
 */
internal class JGOMainViewLayout(
    private val activity: AppCompatActivity,
    loadingIndicator: LoadingIndicatorLayout,
    splashView: SplashView,
    val rootSceneLayout: JGORootSceneLayout,
    trayLayout: TrayLayout,
    private val logger: JGOLogger,
    private val viewModel: JGOAppViewModel,
    private val audio: JGOAudio,
    private val enabledFlag: Boolean,
) : LinearLayout(activity), LifecycleDispatcher {
    /**
     * One host is created per layout and shared by every showDialog call.
     */
    private val dialogHost = DialogHost(activity)

    /**
     * This strip is hidden while the splash shows and is shown and tinted once a scene is set.
     */
    private val statusBarBackground = View(activity)

    init {
        orientation = VERTICAL
        fitsSystemWindows = true

        // A height of 0 with weight 1 gives the tray all the remaining height; the strip has
        // weight 0 and height 0, so it takes no space unless its layout params change.
        val weightLP = LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f)
        addView(trayLayout, weightLP)
        val statusBarBackgroundLP = LinearLayout.LayoutParams(MATCH_PARENT, 0, 0f)
        addView(statusBarBackground, statusBarBackgroundLP)

        // Children are drawn in the order they are added, so the loading indicator sits above the
        // splash, and the splash sits above the scene.
        val contentView = trayLayout.contentView
        contentView.addView(rootSceneLayout, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        contentView.addView(splashView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        contentView.addView(loadingIndicator, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        // The view model reaches the views only through this object, and each method logs and then
        // delegates.
        viewModel.attach(
            object : AppView {
                override fun setTrayScene(scene: SceneChange) {
                    logger.verbose("MainLayout") { "setTrayScene($scene)" }
                    trayLayout.setScene(scene)
                }

                override fun setLoadingIndicator(indicator: LoadingStates.Indicator) {
                    logger.verbose("MainLayout") { "setLoadingIndicator($indicator)" }
                    loadingIndicator.setLoadingIndicator(indicator)
                }

                // This is a suspend function because rootSceneLayout.setRootScene and the call in
                // the Scene branch suspend.
                override suspend fun setRoot(root: ScreenEvent) {
                    logger.debug("MainLayout") { "setRoot($root) started..." }
                    when (root) {
                        is ScreenEvent.Splash -> {
                            statusBarBackground.isVisible = false
                            // Passing null hides rootSceneLayout but keeps its current scene, so a
                            // later Scene with the same id and template can reuse those views.
                            rootSceneLayout.setRootScene(null)
                            splashView.isVisible = true

                            JGOAndroidDisplay.applySystemBars(
                                activity = splashView.activity,
                                statusBarColor = root.backgroundColor,
                                systemBarTheme = root.statusBarTheme,
                            )

                            splashView.activity.window.run {
                                // The splash drawable covers the window behind the views until the
                                // Scene branch clears it.
                                setBackgroundDrawableResource(R.drawable.jgo_splash_composite)
                                // SRC_IN keeps the spinner's shape and replaces its colours with
                                // the indicator colour.
                                splashView.progressBar.indeterminateDrawable.colorFilter =
                                    PorterDuffColorFilter(root.indicatorColor.o(), PorterDuff.Mode.SRC_IN)
                            }
                        }

                        is ScreenEvent.Scene -> {
                            // The new scene is built before the splash is hidden, so the splash
                            // stays over it while the layout is created.
                            rootSceneLayout.setRootScene(root)
                            statusBarBackground.isVisible = true

                            statusBarBackground.setBackgroundColor(
                                when (root.systemBarTheme) {
                                    SystemBarTheme.LIGHT -> Color.BLACK
                                    SystemBarTheme.DARK -> Color.WHITE
                                }
                            )

                            // Suspend once before the splash is hidden
                            G()
                            splashView.isVisible = false
                            splashView.activity.window.run {
                                // The splash drawable is cleared so it no longer draws behind the
                                // scene.
                                setBackgroundDrawable(null)
                            }
                        }
                    }
                    logger.debug("MainLayout") { "setRoot($root) finished" }
                }

                override suspend fun playFullscreenVideo(item: AppActions.FullscreenVideo) {
                    logger.debug("MainLayout") { "playFullScreenVideo($item)" }
                    // The caller resumes only after the dialog's await returns.
                    JGOFullScreenVideoDialog.await(activity, item, audio, logger)
                }

                override fun showDialog(dialog: DialogHandle<*>) {
                    logger.debug("MainLayout") { "showDialog($dialog)" }
                    dialogHost.show(dialog)
                }

                override fun setTrayState(open: Boolean) {
                    logger.verbose("MainLayout") { "setTrayState($open)" }
                    trayLayout.setState(open)
                }
            }
        )

        // This works together with fitsSystemWindows above to handle the window insets for this
        // layout.
        val listener = InsetsListener(this)
        ViewCompat.setOnApplyWindowInsetsListener(this, listener)
    }

    /**
     * This re-applies the orientation of the last scene shown, or portrait if no scene has been
     * set yet, to both the activity and the view model.
     */
    override fun lockOrientation() {
        val scene = rootSceneLayout.lastOrientationLock ?: JGOOrientationType.OT_PORTRAIT
        OrientationHelper.applyOrientation(activity, scene)
        viewModel.setOrientationLock(scene)
    }

    override fun showRootView() {
        val scene = rootSceneLayout.lastOrientationLock ?: JGOOrientationType.OT_PORTRAIT
        OrientationHelper.applyOrientation(activity, scene)
        viewModel.setOrientationLock(scene)
        // rootView is the topmost view of this layout's hierarchy, and the activity shows it after
        // the orientation has been applied.
        activity.setContentView(rootView)
    }

    companion object
}
