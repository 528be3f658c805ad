/*
 * Turns the SDK's box-model values into Compose objects. Size attributes become modifiers, colors
 * and text and font params become Compose colors and styles, and a scrollable box's stored offset
 * is kept in step with a Compose ScrollState. It also hands each layout scope to descendants
 * through a composition local, registers autofill nodes, and draws per-side colored borders with
 * rounded corners. The parent-scope and align-items locals throw when read with no provider above
 * them. Border drawing and text styling both go through parseColor, and text styling builds on
 * fontParamsToTextStyle for its base font.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.Typeface
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em

import com.calreren.sdk.box.Box as JGOBox
import com.calreren.sdk.box.JGOFlexBox
import com.calreren.sdk.box.TextBox as JGOTextBox
import com.calreren.sdk.box.TextParams
import com.calreren.sdk.box.textAlign
import com.calreren.sdk.box.textDecoration
import com.calreren.sdk.util.JGOColor
import com.calreren.sdk.box.params.JGOFontParams

import com.calreren.sdk.ui.Borders
import com.calreren.sdk.ui.ImageBinding
import com.calreren.sdk.ui.LinkedViewModel
import com.calreren.sdk.ui.ScrollableBox
import com.calreren.sdk.ui.SizeAttribute
import kotlinx.coroutines.flow.collect

import com.calreren.sdk.ui.ScrollableBoxState

import com.calreren.sdk.util.JGOColor as HexColor

import com.calreren.sdk.box.params.JGORoundedCorners as RoundedCorners


import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope

import kotlin.math.min

/**
 * Holds the nearest enclosing layout scope typed as Any; reading it with no provider above runs
 * the default factory, which throws.
 */
val CalrerenBoxParent =
    compositionLocalOf<Any> { error("CalrerenBoxParent is not provided") }
/**
 * Same rule as above: there is no fallback value, so reading align-items outside a provider
 * throws.
 */
val CalrerenFlexParentAlign =
    compositionLocalOf<JGOFlexBox.AlignItems> { error("AlignItems is not provided") }

/**
 * Each of the four overloads provides its own receiver scope, then runs content with that same
 * receiver, so content sees one scope both as this and through CalrerenBoxParent; when calls nest,
 * the innermost provider wins.
 */
@Composable
fun BoxScope.CalrerenBoxParentScope(
    content: @Composable (BoxScope.() -> Unit)
) = CompositionLocalProvider(CalrerenBoxParent provides this) { content(this) }

@Composable
fun ColumnScope.CalrerenBoxParentScope(
    content: @Composable (ColumnScope.() -> Unit)
) = CompositionLocalProvider(CalrerenBoxParent provides this) { content(this) }

@Composable
fun RowScope.CalrerenBoxParentScope(
    content: @Composable (RowScope.() -> Unit)
) = CompositionLocalProvider(CalrerenBoxParent provides this) { content(this) }

@Composable
fun LazyItemScope.CalrerenBoxParentScope(
    content: @Composable (LazyItemScope.() -> Unit)
) = CompositionLocalProvider(CalrerenBoxParent provides this) { content(this) }

/**
 * Emits no UI and only ties the view model's lifetime to the composition: dispose runs when this
 * call leaves, or when a different viewModel is passed, in which case the old one is disposed.
 */
@Composable
fun <ViewT : ImageBinding> LinkedView(viewModel: LinkedViewModel<ViewT>) {
    DisposableEffect(viewModel) { onDispose { viewModel.dispose() } }
}

/**
 * FixedSize is read as dp, e.g. 48 gives width(48.dp); the when covers SizeAttribute's subtypes
 * with no else, so a new subtype must be handled here and in the height variant.
 */
fun Modifier.dimensionWidthModifier(dimension: SizeAttribute): Modifier =
    when (dimension) {
        is SizeAttribute.MatchParent -> fillMaxWidth()
        is SizeAttribute.FixedSize -> width(dimension.size.dp)
        is SizeAttribute.WrapContent -> wrapContentWidth()
    }

fun Modifier.dimensionHeightModifier(dimension: SizeAttribute): Modifier =
    when (dimension) {
        is SizeAttribute.MatchParent -> fillMaxHeight()
        is SizeAttribute.FixedSize -> height(dimension.size.dp)
        is SizeAttribute.WrapContent -> wrapContentHeight()
    }

/**
 * Shrinks left and right by the horizontal inset and top and bottom by the vertical one, e.g.
 * (0,0,40,40) inset by 4 and 2 gives (4,2,36,38); no clamping is done.
 */
fun Rect.insetRect(horizontalInset: Float, verticalInset: Float) =
    Rect(
        left + horizontalInset,
        top + verticalInset,
        right - horizontalInset,
        bottom - verticalInset,
    )

/**
 * Throws ClassCastException unless box is a ScrollableBox; NONE yields plain fillMaxSize with no
 * scroll state, while the other directions each remember a ScrollState and mirror its offset back
 * to the box.
 */
@Composable
fun ScrollableBoxState.scrollingModifier(): Modifier =
    when ((box as ScrollableBox).scrollDirection()) {
        JGOBox.ScrollDirection.NONE -> Modifier.fillMaxSize()
        JGOBox.ScrollDirection.HORIZONTAL -> with(LocalDensity.current) {
            // This state is remembered for its box across recompositions and starts from the box's
            // stored offset, which the effect below keeps current; dp becomes px through the
            // density, e.g. 10dp at 2.5 is 25px.
            val state = remember(box) { ScrollState(scrollX.value.dp.roundToPx()) }
            // Reports the scroll offset back to the box as it changes
            LaunchedEffect(state) {
                // snapshotFlow emits the pixel offset whenever it changes and collect runs until
                // the key changes or the call leaves the composition; toDp converts back so the
                // box holds dp, e.g. 25px at density 2.5 is stored as 10dp.
                snapshotFlow { state.value }
                    .collect {
                        (box as ScrollableBox).setScrollX(it.toDp())
                    }
            }
            // The chain starts from a fresh Modifier, not a receiver, so the caller must combine
            // the result with its own modifiers.
            Modifier
                .fillMaxSize()
                .horizontalScroll(state)
        }
        // AUTO takes the vertical path, so an AUTO box scrolls only vertically.
        JGOBox.ScrollDirection.VERTICAL, JGOBox.ScrollDirection.AUTO -> with(LocalDensity.current) {
            // Same pattern as the horizontal branch, seeded from scrollY and written back through
            // setScrollY.
            val state = remember(box) { ScrollState(scrollY.value.dp.roundToPx()) }
            // Reports the scroll offset back to the box as it changes
            LaunchedEffect(state) {
                snapshotFlow { state.value }
                    .collect {
                        (box as ScrollableBox).setScrollY(it.toDp())
                    }
            }
            Modifier
                .fillMaxSize()
                .verticalScroll(state)
        }
    }

/** The name the box renderers give parseColor. */
fun JGOColor.toComposeColor(): Color = parseColor()

/** The Compose style of the text [this] describes. */
fun TextParams.toTextStyle(): TextStyle = textBoxToTextStyle(this)

/** The box renderers' names for the parent scope and the flex parent's align-items. */
val LocalParentScope get() = CalrerenBoxParent
val LocalAlignItems get() = CalrerenFlexParentAlign

fun Modifier.dimensionWidth(dimension: SizeAttribute): Modifier = dimensionWidthModifier(dimension)

fun Modifier.dimensionHeight(dimension: SizeAttribute): Modifier = dimensionHeightModifier(dimension)

/**
 * Alpha is read only for a 9-character string, from its last two characters, e.g. a string ending
 * in 80 gives 128; any other length is fully opaque, and a non-hex pair makes toInt throw
 * NumberFormatException.
 */
fun HexColor.parseColor(): Color {
    val r = red()
    val g = green()
    val b = blue()
    val a = if (hex.length == 9) hex.substring(7, 9).toInt(16) else 0xFF
    return Color(r, g, b, a)
}

/**
 * Starts from the font's base style and overrides only decoration, alignment, letter spacing and
 * line height; both whens list every enum constant without else, so a new constant must be mapped
 * here.
 */
fun textBoxToTextStyle(box: JGOTextBox.TextParams): TextStyle {
    val params: JGOFontParams = box.font
    val fontStyle: TextStyle = params.fontParamsToTextStyle()
    val textDecoration: TextDecoration? =
        when (box.textDecoration) {
            JGOTextBox.TextDecoration.NONE -> TextDecoration.None
            JGOTextBox.TextDecoration.UNDERLINE -> TextDecoration.Underline
            JGOTextBox.TextDecoration.OVERLINE ->
                // no overline support
                TextDecoration.None
            JGOTextBox.TextDecoration.LINE_THROUGH -> TextDecoration.LineThrough
        }
    val textAlign: TextAlign =
        when (box.textAlign) {
            JGOTextBox.TextAlign.LEFT -> TextAlign.Left
            JGOTextBox.TextAlign.RIGHT -> TextAlign.Right
            JGOTextBox.TextAlign.CENTER -> TextAlign.Center
        }

    // Both values are stored in hundredths: letterSpacing 150 becomes 1.5.sp, and lineHeight 120
    // becomes 1.2.em, i.e. 1.2 times the font size.
    return fontStyle.copy(
            letterSpacing = (box.letterSpacing / 100.0).sp,
            textDecoration = textDecoration,
            textAlign = textAlign,
            lineHeight = (box.lineHeight / 100.0).em,
    )
}

/**
 * OBLIQUE renders upright like NORMAL; the Android typeface comes from the SDK font loader for
 * these params and is wrapped as a single-typeface FontFamily, with size taken as sp.
 */
fun JGOFontParams.fontParamsToTextStyle(): TextStyle {
    val fontStyle =
        when (style) {
            JGOFontParams.FontStyle.NORMAL,
            JGOFontParams.FontStyle.OBLIQUE -> FontStyle.Normal
            JGOFontParams.FontStyle.ITALIC -> FontStyle.Italic
        }
    val typeface: android.graphics.Typeface =
        com.calreren.sdk.infra.SdkContainer.core().fontLoader.typeface(this)
    return TextStyle(
        fontSize = size.sp,
        fontStyle = fontStyle,
        fontFamily = FontFamily(Typeface(typeface)),
    )
}

// Registers an autofill node while in the composition and requests or cancels autofill on focus changes
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.autofill(
    autofillTypes: List<AutofillType>,
    onFill: (String) -> Unit
): Modifier = composed {
    // May be null when the platform offers no autofill, and both calls below are then skipped
    // through the safe call.
    val autofill = LocalAutofill.current
    // Keyed on both arguments: a new list or a new onFill lambda creates a new node, and the
    // effect below then removes the old node and adds the new one.
    val autofillNode = remember(autofillTypes, onFill) {
        AutofillNode(autofillTypes = autofillTypes, onFill = onFill)
    }
    val autofillTree = LocalAutofillTree.current
    // Adding on entry and removing by id on dispose keeps the tree holding only nodes still in the
    // composition.
    DisposableEffect(autofillTree, autofillNode) {
        autofillTree += autofillNode
        onDispose { autofillTree.children.remove(autofillNode.id) }
    }
    // Each layout pass refreshes the node's bounds in window coordinates, so a focus-triggered
    // request sees where the field currently is.
    this
        .onGloballyPositioned { autofillNode.boundingBox = it.boundsInWindow() }
        .onFocusChanged {
            // Gaining focus requests autofill for this node; any other focus change cancels it.
            if (it.isFocused) {
                autofill?.requestAutofillForNode(autofillNode)
            } else {
                autofill?.cancelAutofillForNode(autofillNode)
            }
        }
}

// Draws each colored border as a band between the outer edge and the inset inner edge,
// following the rounded corners, then draws the content clipped to the inner edge
fun Modifier.borders(
    borders: Borders,
    density: Float,
    roundedCorners: RoundedCorners
): Modifier = drawWithContent {
    // All geometry is in pixels: size comes from the draw scope, while border widths and radii are
    // scaled by the density argument, not the scope's own density.
    val viewWidth: Float = size.width
    val viewHeight: Float = size.height
    // A radius cannot exceed half the shorter side: in a 100x40 view the cap is 20, so a radius of
    // 30 at density 2 (60px) is drawn as 20.
    val maxCornerSize = min(viewWidth / 2, viewHeight / 2)

    val borderLeft = borders.left * density
    val borderTop = borders.top * density
    val borderRight = borders.right * density
    val borderBottom = borders.bottom * density
    val tlCornerSize = min(roundedCorners.topLeft * density, maxCornerSize)
    val trCornerSize = min(roundedCorners.topRight * density, maxCornerSize)
    val blCornerSize = min(roundedCorners.bottomLeft * density, maxCornerSize)
    val brCornerSize = min(roundedCorners.bottomRight * density, maxCornerSize)

    // angle within each corner arc where one border's color meets the next
    val tlAngle = borderLeft / (borderTop + borderLeft) * 90f
    // Each corner's 90 degrees is split between its two borders in proportion to width; angles run
    // clockwise from 3 o'clock, so bottom-left spans 90 to 180, and with bottom 6 and left 2
    // blAngle is 67.5: bottom owns 90 to 157.5, left 157.5 to 180.
    val blAngle = borderBottom / (borderBottom + borderLeft) * 90f
    val trAngle = borderTop / (borderTop + borderRight) * 90f

    // Each outer rect bounds the full ellipse whose quarter forms the corner, so it is twice the
    // radius on a side; the inner rect pulls that ellipse in by the two adjoining border widths,
    // tracing the border's inner edge.
    val tlOuter = Rect(0f, 0f, tlCornerSize * 2, tlCornerSize * 2)
    val tlInner = tlOuter.insetRect(borderLeft, borderTop)
    val brAngle = borderRight / (borderBottom + borderRight) * 90f
    val trOuter = Rect(viewWidth - trCornerSize * 2, 0f, viewWidth, trCornerSize * 2)
    val trInner = trOuter.insetRect(borderRight, borderTop)
    val blOuter = Rect(0f, viewHeight - blCornerSize * 2, blCornerSize * 2, viewHeight)
    val blInner = blOuter.insetRect(borderLeft, borderBottom)
    val brOuter = Rect(viewWidth - 2 * brCornerSize, viewHeight - 2 * brCornerSize, viewWidth, viewHeight)
    val brInner = brOuter.insetRect(borderRight, borderBottom)

    // left
    borders.leftColor?.let { color ->
        val borderColor = color.parseColor()
        // A side with a null color draws nothing even if its width is nonzero; the band is one
        // closed path running along the outer edge between the two split angles, across to the
        // inner arc, then back along the inner edge.
        val path = Path()
        if (blCornerSize > 0f) {
            // forceMoveTo starts a new contour at the arc's start; the later arcs pass false, so a
            // straight segment joins each arc to the previous point, forming the straight outer
            // and inner edges.
            path.arcTo(blOuter, blAngle + 90f, 90f - blAngle, true)
        } else {
            path.moveTo(0f, viewHeight)
        }
        if (tlCornerSize > 0f) {
            path.arcTo(tlOuter, 180f, tlAngle, false)
            path.arcTo(tlInner, tlAngle + 180f, -tlAngle, false)
        } else {
            // At a square corner the band ends in a miter: out to the view's corner, then
            // diagonally in to where the two inner edges meet.
            path.lineTo(0f, 0f)
            path.lineTo(borderLeft, borderTop)
        }
        if (blCornerSize > 0f) {
            // The negative sweep runs the inner arc counterclockwise back to the split angle, so
            // the path returns the way it came and close seals the band.
            path.arcTo(blInner, 180f, blAngle - 90f, false)
        } else {
            path.lineTo(borderLeft, viewHeight - borderBottom)
        }
        path.close()
        // drawPath uses its default fill style, so the whole band is painted solid in this side's
        // color.
        drawPath(path = path, color = borderColor)
    }

    // right
    borders.rightColor?.let { color ->
        val borderColor = color.parseColor()
        val path = Path()
        if (trCornerSize > 0f) {
            // The right, top and bottom bands repeat the left band's steps at their own corners;
            // right runs from the top-right split down to the bottom-right split.
            path.arcTo(trOuter, trAngle + 270f, 90f - trAngle, true)
        } else {
            path.moveTo(viewWidth, 0f)
        }
        if (brCornerSize > 0f) {
            path.arcTo(brOuter, 0f, brAngle, false)
            path.arcTo(brInner, brAngle, -brAngle, false)
        } else {
            path.lineTo(viewWidth, viewHeight)
            path.lineTo(viewWidth - borderRight, viewHeight - borderBottom)
        }
        if (trCornerSize > 0f) {
            path.arcTo(trInner, 0f, trAngle - 90f, false)
        } else {
            path.lineTo(viewWidth - borderRight, borderTop)
        }
        path.close()
        drawPath(path = path, color = borderColor)
    }

    // top
    borders.topColor?.let { color ->
        val borderColor = color.parseColor()
        val path = Path()
        if (tlCornerSize > 0f) {
            path.arcTo(tlOuter, tlAngle + 180f, 90f - tlAngle, true)
        } else {
            path.moveTo(0f, 0f)
        }
        if (trCornerSize > 0f) {
            path.arcTo(trOuter, 270f, trAngle, false)
            path.arcTo(trInner, trAngle + 270f, -trAngle, false)
        } else {
            path.lineTo(viewWidth, 0f)
            path.lineTo(viewWidth - borderRight, borderTop)
        }
        if (tlCornerSize > 0f) {
            path.arcTo(tlInner, 270f, tlAngle - 90f, false)
        } else {
            path.lineTo(borderLeft, borderTop)
        }
        path.close()
        drawPath(path = path, color = borderColor)
    }

    // bottom
    borders.bottomColor?.let { color ->
        val borderColor = color.parseColor()
        val path = Path()
        if (brCornerSize > 0f) {
            // Bottom runs from the bottom-right split leftward to the bottom-left split, opposite
            // to the top band's left-to-right direction.
            path.arcTo(brOuter, brAngle, 90f - brAngle, true)
        } else {
            path.moveTo(viewWidth, viewHeight)
        }
        if (blCornerSize > 0f) {
            path.arcTo(blOuter, 90f, blAngle, false)
            path.arcTo(blInner, blAngle + 90f, -blAngle, false)
        } else {
            path.lineTo(0f, viewHeight)
            path.lineTo(borderLeft, viewHeight - borderBottom)
        }
        if (brCornerSize > 0f) {
            path.arcTo(brInner, 90f, brAngle - 90f, false)
        } else {
            path.lineTo(viewWidth - borderRight, viewHeight - borderBottom)
        }
        path.close()
        drawPath(path = path, color = borderColor)
    }

    // The clip goes clockwise from the top-left: a rounded corner follows its inner arc, while a
    // square corner uses the view's own corner point rather than an inset one.
    val contentClip = Path()
    if (tlCornerSize > 0f) {
        contentClip.arcTo(tlInner, 180f, 90f, true)
    } else {
        contentClip.moveTo(0f, 0f)
    }
    if (trCornerSize > 0f) {
        contentClip.arcTo(trInner, 270f, 90f, false)
    } else {
        contentClip.lineTo(viewWidth, 0f)
    }
    if (brCornerSize > 0f) {
        contentClip.arcTo(brInner, 0f, 90f, false)
    } else {
        contentClip.lineTo(viewWidth, viewHeight)
    }
    if (blCornerSize > 0f) {
        contentClip.arcTo(blInner, 90f, 90f, false)
    } else {
        contentClip.lineTo(0f, viewHeight)
    }
    // Content is drawn last, over the bands and only inside the clip; drawContent belongs to
    // ContentDrawScope, which the clipPath block's receiver lacks, hence the labeled this.
    clipPath(contentClip) {
        this@drawWithContent.drawContent()
    }
}
