/*
 * Carries the resolved styling of a text box as an immutable data class, so equality compares
 * every field. The two extension properties just return align and decoration.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.TextBox.TextAlign
import com.calreren.sdk.box.TextBox.TextDecoration
import com.calreren.sdk.box.params.FontParams
import com.calreren.sdk.util.JGOColor

data class TextParams(
    val text: String,
    val isHtml: Boolean,
    val font: FontParams,
    val align: TextAlign,
    val decoration: TextDecoration,
    val letterSpacing: Double,
    val lineHeight: Double,
    val color: JGOColor
)

// The names the text renderers give align and decoration.
val TextParams.textAlign: TextAlign get() = align
val TextParams.textDecoration: TextDecoration get() = decoration
