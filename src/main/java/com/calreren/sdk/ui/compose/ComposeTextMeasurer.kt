package com.calreren.sdk.ui.compose

import android.content.Context
import android.text.Html
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.calreren.sdk.box.TextParams

/** Lays out the text of text boxes with Compose, in the style the text boxes draw it in (toTextStyle). */
class ComposeTextMeasurer(override val context: Context) : TextMeasurer {
    private val fontFamilyResolver = createFontFamilyResolver(context)

    /** The height of one line of the text's style, in dp. */
    override fun measureHeight(textParams: TextParams): Float {
        val density = Density(context)
        return layoutText(textParams.copy(text = "X", isHtml = false), density, Constraints()).size.height / density.density
    }

    override fun layoutText(textParams: TextParams, density: Density, constraints: Constraints): TextLayoutResult {
        val text = if (textParams.isHtml) Html.fromHtml(textParams.text, Html.FROM_HTML_MODE_LEGACY).toString() else textParams.text
        return androidx.compose.ui.text.TextMeasurer(fontFamilyResolver, density, LayoutDirection.Ltr)
            .measure(AnnotatedString(text), textParams.toTextStyle(), constraints = constraints)
    }
}
