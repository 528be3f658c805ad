/*
 * Renders a text box view model as a Compose Text, drawing it only while its remembered state is
 * active and holds a value. Plain text is shown as it is. HTML is parsed with Android's
 * Html.fromHtml, and the supported platform spans are copied into an AnnotatedString. Vertical
 * padding is derived from the value's line height and font size. Alignment, colour and text style
 * come from the value and from the state. LinkedView is composed after the box on every pass,
 * whatever the state.
 */
package com.calreren.sdk.ui.compose

import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.calreren.sdk.box.TextBox as JGOTextBox
import kotlin.math.max
import com.calreren.sdk.ui.TextBoxViewModel
import com.calreren.sdk.box.textAlign
import android.text.Html as HtmlParser

@Composable
fun CalrerenTextBox(viewModel: TextBoxViewModel) {
    // Keyed on viewModel: each new view model gets its own TextBoxState, attached once, and
    // recompositions reuse it.
    val state = remember(viewModel) { TextBoxState(viewModel).also(viewModel::attach) }
    if (state.isActive) {
        val value = state.value.value
        if (value != null) {
            // The font size is converted from sp to pixels with the current density, so the
            // padding below is worked out in pixels.
            val maxFontSize = with(LocalDensity.current) { value.font.size.sp.toPx() }
            // The line height is read relative to 120. For example, a line height of 240 gives a
            // ratio of 2, so a 20px font gets (40 − 20) / 2 = 10px of padding above and below. Any
            // ratio below 1 is clamped to zero padding by the max.
            val fontSizeRatio = (value.lineHeight / 120).toFloat()
            // Extra space beyond the font size, split evenly between top and bottom
            val scaledPadding = max(0f, maxFontSize * fontSizeRatio - maxFontSize) / 2
            // Each of the three horizontal alignments is mapped to a vertically centred position
            // inside the box. As an expression, the when must cover every value.
            val alignment = when (value.textAlign) {
                JGOTextBox.TextAlign.LEFT -> Alignment.CenterStart
                JGOTextBox.TextAlign.RIGHT -> Alignment.CenterEnd
                JGOTextBox.TextAlign.CENTER -> Alignment.Center
            }

            // The box anchors its content at the top start. The Text then places itself with its
            // own align modifier.
            Box(
                modifier = state.modifier,
                contentAlignment = Alignment.TopStart
            ) {
                val attrText = if (value.isHtml) {
                    buildAnnotatedString {
                        // Only the characters of the parsed result are appended, which drops the
                        // platform spans. They are rebuilt as Compose styles below.
                        val converted = HtmlParser.fromHtml(value.text)
                        append(converted.toString())
                        // Span offsets carry over unchanged because the appended string has
                        // exactly the same characters. Spans of any type the when does not match
                        // are skipped.
                        converted.getSpans(0, converted.length, Any::class.java).forEach {
                            val start = converted.getSpanStart(it)
                            val end = converted.getSpanEnd(it)
                            when (it) {
                                is BackgroundColorSpan ->
                                    addStyle(
                                        SpanStyle(background = Color(it.backgroundColor)),
                                        start,
                                        end
                                    )
                                is ForegroundColorSpan ->
                                    addStyle(
                                        SpanStyle(color = Color(it.foregroundColor)),
                                        start,
                                        end
                                    )
                                is AbsoluteSizeSpan -> {
                                    // Only sizes given in dip are carried over, and they are read
                                    // as sp. Absolute sizes given in pixels add no style.
                                    if (it.dip) {
                                        addStyle(
                                            SpanStyle(fontSize = it.size.sp),
                                            start,
                                            end
                                        )
                                    }
                                }
                                is RelativeSizeSpan ->
                                    addStyle(
                                        SpanStyle(fontSize = it.sizeChange.em),
                                        start,
                                        end
                                    )
                                is StrikethroughSpan ->
                                    addStyle(
                                        SpanStyle(textDecoration = TextDecoration.LineThrough),
                                        start,
                                        end
                                    )
                                is StyleSpan -> {
                                    // Styles other than bold, italic and bold-italic, such as
                                    // normal, add nothing.
                                    when (it.style) {
                                        Typeface.BOLD -> {
                                            addStyle(
                                                SpanStyle(fontWeight = FontWeight.Bold),
                                                start,
                                                end
                                            )
                                        }
                                        Typeface.ITALIC -> {
                                            addStyle(
                                                SpanStyle(fontStyle = FontStyle.Italic),
                                                start,
                                                end
                                            )
                                        }
                                        Typeface.BOLD_ITALIC -> {
                                            addStyle(
                                                SpanStyle(
                                                    fontWeight = FontWeight.Bold,
                                                    fontStyle = FontStyle.Italic
                                                ),
                                                start,
                                                end
                                            )
                                        }
                                    }
                                }
                                is SubscriptSpan -> {
                                    // Subscript is approximated at three quarters of the size,
                                    // with the baseline shifted down by half.
                                    addStyle(
                                        SpanStyle(
                                            fontSize = 0.75.em,
                                            baselineShift = BaselineShift(-0.5f)
                                        ),
                                        start,
                                        end
                                    )
                                }
                                is SuperscriptSpan -> {
                                    // Superscript uses the same three-quarter size, with the
                                    // baseline shifted up by half.
                                    addStyle(
                                        SpanStyle(
                                            fontSize = 0.75.em,
                                            baselineShift = BaselineShift(0.5f)
                                        ),
                                        start,
                                        end
                                    )
                                }
                                is UnderlineSpan ->
                                    addStyle(
                                        SpanStyle(textDecoration = TextDecoration.Underline),
                                        start,
                                        end
                                    )
                            }
                        }
                    }
                } else {
                    AnnotatedString(value.text)
                }
                // The pixel padding is converted back to dp for top and bottom. The text colour
                // comes from the state's colour, parsed, and the rest of the style comes from the
                // value.
                Text(
                    text = attrText,
                    modifier = Modifier
                        .padding(top = with(LocalDensity.current) { scaledPadding.toDp() }, bottom = with(LocalDensity.current) { scaledPadding.toDp() })
                        .align(alignment),
                    color = state.color.value.parseColor(),
                    style = value.toTextStyle()
                )
            }
        }
    }
    // This sits outside the isActive and null checks, so the linked view is composed even when the
    // text itself is not drawn.
    LinkedView(viewModel)
}
