package com.calreren.sdk.ui.compose

import android.content.Context
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import com.calreren.sdk.box.TextParams

/** Lays out the text of text boxes as the UI will draw it. */
interface TextMeasurer {
    val context: Context

    /** The height of one line of [textParams]. */
    fun measureHeight(textParams: TextParams): Float

    fun layoutText(textParams: TextParams, density: Density, constraints: Constraints): TextLayoutResult

    /** [px] pixels of the screen in dp (its density's). */
    fun toDp(px: Float): Float = px / context.resources.displayMetrics.density

    /** [dp] dp in pixels of the screen. */
    fun toPx(dp: Float): Float = dp * context.resources.displayMetrics.density
}
