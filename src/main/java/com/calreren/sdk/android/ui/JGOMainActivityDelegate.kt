package com.calreren.sdk.android.ui

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.ui.JGOAppViewModel
import com.calreren.sdk.infra.ActivityInteractor
import com.calreren.sdk.box.setLandscape

/**
 * Delegate class that encapsulates activity setup logic from [JGOMainActivity]. Creating the
 * delegate prepares the activity's state, window and layout measurement.
 */
@Suppress("LongParameterList")
internal class JGOMainActivityDelegate(
    val activityInteractor: ActivityInteractor,
    val viewModel: JGOAppViewModel,
    val activity: JGOMainActivity,
    val logger: JGOLogger,
) {
    private var initialized = false

    companion object {}

    /**
     * Steps run once per construction in this order. The activity becomes current before
     * ActivityShownEvent is sent, and measurement views are created last, after the window is
     * configured.
     */
    init {
        logger.d("JGOMainActivityDelegate", null) { "activityOnCreate() > $this" }

        /**
         * Initialize core dependencies and services
         */
        if (activityInteractor.mainActivity !== activity) {
            // The identity check means onActivityChanged fires only when a different activity
            // instance becomes current, not when the same one is constructed again.
            activityInteractor.currentActivity = activity
            activityInteractor.activityListener.onActivityChanged(activity)
        }

        // Mark the lifecycle's view as created
        val lifecycle = viewModel.lifecycle
        lifecycle.logger.d("JGOLifecycle", null) { "onViewCreated()" }
        // This is set before ActivityShownEvent is sent, so handlers of that event already see
        // viewCreated as true.
        lifecycle.state.viewCreated = true

        // Notify that the activity is shown
        lifecycle.onViewCreated()

        // Apply the current display configuration
        applyDisplayConfig()

        /**
         * Configure window appearance and behavior
         */
        configureWindow()
    }

    /**
     * Configures the activity's window with specific flags and settings.
     *
     * This method sets up:
     * - Keyboard behavior (`stateAlwaysHidden`)
     * - Window insets handling for different Android versions
     * - Display cutout handling for notches
     */
    @Suppress("DEPRECATION")
    private fun configureWindow() {
        activity.window.apply {
            // Keep the soft keyboard hidden
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

            when {
                // Android 11/API30+: the app handles window insets itself.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    // With this false, content draws under the system bars, and the app's views
                    // must apply the insets themselves.
                    setDecorFitsSystemWindows(false)
                }

                // Older versions: lay out behind the system bars with stable insets.
                else -> {
                    // OR-ing keeps the flags already set on the decor view. These three flags lay
                    // content out behind the status and navigation bars and keep the insets
                    // stable.
                    decorView.systemUiVisibility =
                        decorView.systemUiVisibility or (
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
                }
            }

            // Android 9/API28+: Enable display cutout handling(like notches).
            // Allow the content to extend into the notch area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // SHORT_EDGES lets content extend into the cutout area along the short edges of
                // the screen.
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams
                        .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    /**
     * Applies the current device configuration to the app's layout.
     *
     * This method specifically checks for and updates:
     * - The device's orientation (portrait or landscape).
     * - The display's pixel density.
     * - The font scale.
     */
    private fun applyDisplayConfig() {
        // Only ORIENTATION_LANDSCAPE counts as landscape, so any other orientation value is
        // treated as not landscape.
        viewModel.rootLayoutSpec.setLandscape(
            activity.resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE,
        )
        // Density is pixels per dp, so for example 2.0 maps 10 dp to 20 px.
        viewModel.rootLayoutSpec.density.update(
            activity.resources.displayMetrics.density,
            true,
        )
        viewModel.rootLayoutSpec.fontScale.update(
            activity.resources.configuration.fontScale,
            true,
        )
    }
}
