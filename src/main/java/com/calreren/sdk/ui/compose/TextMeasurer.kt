package com.calreren.sdk.ui.compose

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.b_2
import androidx.compose.ui.text.font.FontFamily
import com.calreren.sdk.android.ui.LayoutMeasurement
import com.calreren.sdk.box.TextParams
import com.calreren.sdk.persistent.FontFamilyFactory
import display.ScreenDensity
import kotlin.jvm.internal.n_2
import kotlin.math.ceil
import kotlinx.coroutines.d0_2
import markup.HtmlConverter

/**
 * Computes the required size for a text
 */
class TextMeasurer(private val context: Context) : LayoutMeasurement {

    /**
     * Created once per measurer and reused for every layout.
     */
    private val fontFamilyResolver: FontFamily.Resolver = FontFamilyFactory.createFontFamilyResolver(context)

    companion object
    /**
     * @return the height of the laid-out text divided by the display density, rounded up
     */
    override fun measureHeight(params: TextParams): Float {
        val density: ScreenDensity = n_2.a(context)
        val result = layoutText(
            params = params,
            density = density,
            // default layout constraints
            constraints = d0_2.b(0, 0, 15)
        )
        // Divided by density and rounded up: 45 / 2.0 = 22.5 gives 23, so the result never falls
        // below the laid-out size.
        return ceil(result.a.b() / density.density)
    }

    private fun layoutText(
        params: TextParams,
        density: ScreenDensity,
        constraints: Long
    ): b_2 {
        // Only the HTML branch can yield span styles; AnnotatedString(params.text) carries none.
        val annotated = if (params.isHtml) {
            HtmlConverter.fromHtml(params.text)
        }
        else {
            AnnotatedString(params.text)
        }
        return n_2.d(
            annotated.text,
            params.toTextStyleFromParams(),
            constraints,
            density,
            fontFamilyResolver,
            annotated.spanStyles,
            0,
            448
        )
    }
}
