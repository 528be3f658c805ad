package com.calreren.sdk.android.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.k_2
import androidx.appcompat.widget.u0_2
import com.google.android.material.textview.MaterialTextView
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.box.params.JGOFontParams
import compose.ComposeMeasurement
import interaction.ActivityInteractor
import platform.LayoutMeasurement
import platform.MeasurementConfig
import platform.ViewMeasurement
import render.Size
import text.TextMeasurer

/**
 * Android implementation of LayoutMeasurement that handles both traditional views and Compose
 * measurements.
 *
 * This class coordinates measurement between two different systems:
 * 1. Traditional Android Views (ViewMeasurement)
 * 2. Jetpack Compose (ComposeMeasurement)
 *
 * The measurement system is chosen based on the config.composeMeasurement flag.
 */
class JGOAndroidLayoutMeasurement(
    context: Context,
    activityInteractor: ActivityInteractor,
    textMeasurer: TextMeasurer,
    private val config: MeasurementConfig,
) : LayoutMeasurement {
    // Traditional views-based measurement
    private val viewMeasurement = ViewMeasurement(activityInteractor, textMeasurer)

    // Compose-based measurement
    private val compose =
        ComposeMeasurement(
            TypefaceProvider(context),
            { u.c_2.b(context) },
        )

    /**
     * Initialize the traditional view-based measurement system. This creates the actual Android
     * Views used for measurement.
     */
    fun initializeViews(activity: JGOMainActivity) =
        with(viewMeasurement) {
            // Create the AppCompat view used for measurement
            appCompatView =
                k_2(activity).apply {
                    // WRAP_CONTENT lets a later measure pass report the view's intrinsic size
                    // instead of a parent-imposed one.
                    layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )
                }

            // Create TextView for measuring text
            textView =
                MaterialTextView(activity).apply {
                    layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )
                }

            // Create and measure a compound button to get its intrinsic size
            val switch =
                u0_2(activity).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            // An UNSPECIFIED spec ignores its size argument, so the 0 puts no bound on the switch
            // and it measures to its natural size.
            val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            switch.measure(measureSpec, measureSpec)
            // Converting from pixels keeps compoundButtonSize in the same units that textMeasurer
            // uses for everything else.
            compoundButtonSize = Size(textMeasurer.fromPixels(switch.measuredWidth), textMeasurer.fromPixels(switch.measuredHeight))
        }

    // Delegate to the active measurement system (chosen by config)
    private val activeMeasurement: LayoutMeasurement
        get() =
            when {
                // This is re-read on every call, so changing config.composeMeasurement switches
                // systems without rebuilding this object.
                config.composeMeasurement -> compose
                else -> viewMeasurement
            }

    /**
     * Every override below delegates to activeMeasurement and caches nothing, so each result comes
     * from whichever system is current.
     */
    override fun measureText(
        textParams: JGOTextBox.TextParams,
        maxWidth: Float,
    ): Size = activeMeasurement.measureText(textParams, maxWidth)

    override fun measureFont(
        params: JGOFontParams,
        maxWidth: Float,
    ): Size = activeMeasurement.measureFont(params, maxWidth)

    override val controlSize: Size get() = activeMeasurement.controlSize

    override val defaultFontSize: Float get() = activeMeasurement.defaultFontSize

    override val defaultLineHeight: Float get() = activeMeasurement.defaultLineHeight

    /**
     * Font resource loader. Handles loading resource fonts and converting them to Android
     * Typeface objects.
     */
    class TypefaceProvider(
        private val context: Context,
    ) : r1.c_2.a_2 {
        /**
         * Only r1.k_2 is handled; any other font type throws IllegalArgumentException.
         */
        override fun a(font: r1.c_2): Any =
            when (font) {
                is r1.k_2 ->
                    when {
                        // Resources.getFont exists only from API 26 (O). Older devices go through
                        // i2.e_2.a, and the !! throws NullPointerException if that returns null.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                            ResourceFontLoader.loadFont(context, font.resId)
                        }
                        else -> i2.e_2.a(context, font.resId)!!
                    }
                else -> {
                    throw IllegalArgumentException("Unknown font type: $font")
                }
            }
    }

    /**
     * Holds the API 26+ resource font lookup behind a single call.
     */
    object ResourceFontLoader {
        fun loadFont(
            context: Context,
            resourceId: Int,
        ): Typeface = context.resources.getFont(resourceId)
    }
}
