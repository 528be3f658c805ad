/*
 * Gives the app's access to screen facts and settings: brightness, density, tablet size,
 * orientation, status bar height and system bar theming. Brightness goes through the current
 * activity's window, and size and orientation through the application's configuration. The scene
 * density override is shared state: getViewport and viewResources read it lazily, so a later
 * change reaches views on their next draw. The companion's helpers need only an Activity or
 * Context.
 */
package com.calreren.sdk.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION_CODES.M
import android.os.Build.VERSION_CODES.O_MR1
import android.util.TypedValue
import android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import java.util.function.Supplier
import com.calreren.sdk.infra.ActivityInteractor
import com.calreren.sdk.ui.AttributeHolder
import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.util.Colors
import com.calreren.sdk.util.toArgb
import kotlin.math.roundToInt

internal class JGOAndroidDisplay(
    private val application: Application,
    private val activityProvider: ActivityInteractor,
) : JGODisplay {
    /**
     * Null means no override, and the device's display density is used instead.
     */
    var scenePixelDensityOverride: Float? = null

    /** The density the main screen lays the scenes out at, which overrides the device's. */
    var density: Float?
        get() = scenePixelDensityOverride
        set(value) {
            scenePixelDensityOverride = value
        }

    /**
     * Throws if no activity is current; setScreenBrightness has the same precondition.
     */
    override fun getScreenBrightness(): Float = activityProvider
        .activity!!
        .window
        .attributes
        .screenBrightness

    override fun setScreenBrightness(screenBrightness: Float) {
        val activity = activityProvider.activity!!
        val window = activity.window
        val params = window.attributes
        params.screenBrightness = screenBrightness
        // The attributes are assigned back because the window only applies a changed brightness
        // when its attributes are set again.
        window.attributes = params
    }

    /**
     * The size bucket is masked out of screenLayout; large or extra-large counts as a tablet, and
     * normal and small sizes do not.
     */
    fun isTablet(): Boolean {
        val screenLayout = application
            .resources
            .configuration
            .screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
            screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * The lambda runs on each density() call rather than once, so it follows later changes to the
     * override.
     */
    fun getViewport(): JGOViewport = JGOViewport {
        scenePixelDensityOverride ?: application.resources.displayMetrics.density
    }

    /** What a view drawing in dp reads: a holder of the scale from dp to pixels, the viewport's density read at each draw. */
    val viewResources: Supplier<AttributeHolder> = Supplier { AttributeHolder { getViewport().density() } }

    fun isLandscape(): Boolean = application
        .resources
        .configuration
        .orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Returns 0 when there is no current activity, no resources, or the platform has no
     * status_bar_height dimension.
     */
    fun getStatusBarHeight(): Float {
        val activity = activityProvider.activity ?: return 0f
        val resources = activity.resources ?: return 0f
        val res = resources
            .getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            )
        // The conversion uses the activity's real display density, not the scene override, so the
        // result is in device dp.
        return if (res > 0) pxToDp(resources.getDimensionPixelSize(res), activity) else 0f
    }

    companion object {
        /** The main screen's name for [applySystemBarThemes]. */
        fun applySystemBars(activity: Activity, statusBarTheme: SystemBarTheme, navigationBarTheme: SystemBarTheme) =
            applySystemBarThemes(activity, statusBarTheme, navigationBarTheme)

        fun applySystemBarThemes(
            activity: Activity,
            statusBarTheme: SystemBarTheme,
            navigationBarTheme: SystemBarTheme
        ) {
            // From Android M, LIGHT clears the light-status-bar flag and DARK sets it, and all
            // other visibility flags are left untouched. Older versions have no such flag, so the
            // bar colour is set instead: transparent for LIGHT, black at half alpha for DARK.
            if (Build.VERSION.SDK_INT >= M) {
                val flags = activity.window.decorView.systemUiVisibility
                activity.window.decorView.systemUiVisibility = when (statusBarTheme) {
                    SystemBarTheme.LIGHT -> flags and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    SystemBarTheme.DARK -> flags or SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            } else {
                activity.window.statusBarColor = when (statusBarTheme) {
                    SystemBarTheme.LIGHT -> Color.TRANSPARENT
                    SystemBarTheme.DARK -> Colors.black.withAlpha(0.5).toArgb()
                }
            }

            // The navigation bar follows the same scheme from O_MR1, with the colour fallback used
            // on older versions.
            if (Build.VERSION.SDK_INT >= O_MR1) {
                val flags = activity.window.decorView.systemUiVisibility
                activity.window.decorView.systemUiVisibility = when (navigationBarTheme) {
                    SystemBarTheme.LIGHT -> flags and SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    SystemBarTheme.DARK -> flags or SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            } else {
                activity.window.navigationBarColor = when (navigationBarTheme) {
                    SystemBarTheme.LIGHT -> Color.TRANSPARENT
                    SystemBarTheme.DARK -> Colors.black.withAlpha(0.5).toArgb()
                }
            }
        }

        /**
         * Rounds to the nearest pixel; for example, 10 dp at density 2.625 is 26.25, giving 26 px.
         */
        fun dpToPx(dp: Number, context: Context): Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).roundToInt()

        /**
         * Not rounded; for example, 63 px at density 2.625 gives 24.0 dp.
         */
        fun pxToDp(pixels: Number, context: Context): Float =
            pixels.toFloat() / context.resources.displayMetrics.density
    }
}
