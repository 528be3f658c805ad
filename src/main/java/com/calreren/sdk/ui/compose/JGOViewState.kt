/*
 * Holds a box's common look as Compose state and turns it into one Modifier for the box's
 * composable. The ImageBinding setters each write a value into its own mutableStateOf, so a
 * composable that called commonModifier picks up the new value when it next recomposes.
 * commonModifier builds its chain in a fixed order: placement from the layout, flex align-self,
 * frame reporting, opacity, click handling, borders or clipping, background, inner padding, shadow
 * and then the selection tint. Modifiers earlier in the chain are outer, so reordering these steps
 * changes which area the clip, background and tint cover.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.calreren.sdk.util.JGOColor
import com.calreren.sdk.util.JGOColors
import com.calreren.sdk.box.JGOFlexBox
import com.calreren.sdk.box.params.JGORoundedCorners as RoundedCorners
import com.calreren.sdk.box.BoxItem
import com.calreren.sdk.ui.ImageBinding
import com.calreren.sdk.ui.Insets
import com.calreren.sdk.ui.LayoutParams
import com.calreren.sdk.box.params.Padding
import com.calreren.sdk.ui.SizeAttribute
import com.calreren.sdk.ui.Borders
import com.calreren.sdk.ui.toAlignItems

/**
 * Generic over the box item it draws; that viewModel receives frame reports and clicks, and
 * supplies reportsFrame.
 */
open class JGOViewState<T : BoxItem>(val viewModel: T) : ImageBinding {
    /**
     * Stays null until setLayout runs; commonModifier then gives only a zero offset for placement.
     */
    val layout = mutableStateOf<LayoutParams?>(null)
    /**
     * These values act as border widths: they widen a Sized box, and when any side is above zero
     * they are drawn as borders instead of a clip.
     */
    val padding = mutableStateOf<Padding?>(null)
    val visible = mutableStateOf(true)
    val backgroundColor = mutableStateOf(JGOColors.DEFAULT)
    val borderColor = mutableStateOf(JGOColors.DEFAULT)
    /**
     * All-zero radii give square corners.
     */
    val cornerRadii = mutableStateOf(RoundedCorners(0f, 0f, 0f, 0f))
    val clickable = mutableStateOf(false)
    val opacity = mutableStateOf(1.0)
    val shadowElevation = mutableStateOf(0f)
    val selected = mutableStateOf(false)

    /**
     * Must run inside composition because it reads LocalDensity and the parent-scope locals.
     * Reading the state values here lets a setter's change rebuild the chain.
     */
    @Composable
    fun commonModifier(): Modifier {
        var modifier: Modifier
        val radii = cornerRadii.value
        val shape = RoundedCornerShape(
            CornerSize(radii.topLeft.dp),
            CornerSize(radii.topRight.dp),
            CornerSize(radii.bottomRight.dp),
            CornerSize(radii.bottomLeft.dp)
        )
        val dens = LocalDensity.current
        val currentLayout = layout.value
        // With no padding, the box gets no border insets, so a Sized box keeps its own size and
        // position.
        val insets = padding.value?.let { Insets(it.left, it.top, it.right, it.bottom) } ?: Insets.ZERO
        modifier = when (val l = currentLayout) {
            is LayoutParams.Sized -> {
                // Borders shift the box inwards and widen its outer size
                val x = l.x - insets.left
                val y = l.y - insets.top

                // Example: x 10 with a left border of 4 gives a start padding of 6 and a width of
                // 100+4+4=108. An x of 2 gives -2, which takes the offset branch, because Compose
                // padding does not accept negative values.
                if (x < 0 || y < 0) {
                    Modifier.offset(x.dp, y.dp).size((l.width + insets.left + insets.right).dp, (l.height + insets.top + insets.bottom).dp)
                } else {
                    Modifier.padding(start = x.dp, top = y.dp, end = 0.dp, bottom = 0.dp).size(
                        (l.width + insets.left + insets.right).dp,
                        (l.height + insets.top + insets.bottom).dp
                    )
                }
            }

            is LayoutParams.Positioned -> {
                // Its own insets become outer padding, and the width and height follow its size
                // attributes.
                val p = l.insets
                Modifier.padding(p.left.dp, p.top.dp, p.right.dp, p.bottom.dp)
                    .dimensionWidth(l.width)
                    .dimensionHeight(l.height)
            }

            is LayoutParams.Flex -> {
                // The parent scope tells whether the box sits in a Row or a Column. Alignment
                // falls back to the parent's LocalAlignItems when alignChild maps to none.
                val parentScope = LocalParentScope.current
                val align = l.alignChild.toAlignItems() ?: LocalAlignItems.current
                val p = l.insets
                var base: Modifier = Modifier.padding(p.left.dp, p.top.dp, p.right.dp, p.bottom.dp)
                val inColumn = parentScope is ColumnScope

                // In a column, width is the cross axis. Only STRETCH fills it; every other
                // alignment keeps the box's own width.
                val widthModifier: Modifier = if (inColumn) {
                    when (align) {
                        JGOFlexBox.AlignItems.CENTER -> base.dimensionWidth(l.width)
                        JGOFlexBox.AlignItems.STRETCH -> base.fillMaxWidth()
                        JGOFlexBox.AlignItems.FLEX_START -> base.dimensionWidth(l.width)
                        JGOFlexBox.AlignItems.FLEX_END -> base.dimensionWidth(l.width)
                        JGOFlexBox.AlignItems.BASELINE -> base.dimensionWidth(l.width)
                    }
                } else if (l.grow > 0f && parentScope is RowScope) {
                    // A fixed width is the minimum size before the box grows
                    val width = l.width
                    base = when (width) {
                        SizeAttribute.WrapContent -> base
                        SizeAttribute.MatchParent -> base
                        is SizeAttribute.Fixed -> base.widthIn(min = width.value.dp)
                    }
                    // fill = true makes the box take its whole weighted share of the free row
                    // space. For example, grow values 1 and 2 on two siblings split that space one
                    // to two.
                    with(parentScope) { base.weight(l.grow, true) }
                } else {
                    base.dimensionWidth(l.width)
                }

                if (parentScope !is RowScope) {
                    // In a column, height is the main axis. Growth works as it does for width in a
                    // row: a fixed height becomes the minimum, and the box is then weighted.
                    if (l.grow > 0f && inColumn) {
                        val height = l.height
                        val heightBase = when (height) {
                            SizeAttribute.MatchParent -> widthModifier
                            SizeAttribute.WrapContent -> widthModifier
                            is SizeAttribute.Fixed -> widthModifier.heightIn(min = height.value.dp)
                        }
                        with(parentScope as ColumnScope) { heightBase.weight(l.grow) }
                    } else {
                        widthModifier.dimensionHeight(l.height)
                    }
                } else {
                    // In a row, height is the cross axis. STRETCH fills it, and BASELINE also
                    // lines the box up with its siblings' baselines.
                    when (align) {
                        JGOFlexBox.AlignItems.CENTER -> widthModifier.dimensionHeight(l.height)
                        JGOFlexBox.AlignItems.STRETCH -> widthModifier.fillMaxHeight()
                        JGOFlexBox.AlignItems.FLEX_START -> widthModifier.dimensionHeight(l.height)
                        JGOFlexBox.AlignItems.FLEX_END -> widthModifier.dimensionHeight(l.height)
                        JGOFlexBox.AlignItems.BASELINE -> with(parentScope) {
                            widthModifier.dimensionHeight(l.height).alignByBaseline()
                        }
                    }
                }
            }

            // No layout: a zero offset places the box where its parent puts it.
            null -> {
                Modifier.offset(0.dp, 0.dp)
            }
        }

        // A flex child's own align-self (other than AUTO) places it across its parent's row or column.
        if (currentLayout is LayoutParams.Flex) modifier = modifier.then(flexAlignSelf(currentLayout.alignChild, LocalParentScope.current))

        // The frame is reported relative to the parent and turned from pixels into dp; for
        // example, 40 px at density 2 becomes 20 dp. Opacity applies whether or not the frame is
        // reported.
        modifier = (if (viewModel.reportsFrame) {
            modifier.onGloballyPositioned { coordinates ->
                val position = coordinates.positionInParent()
                val size = coordinates.size
                with(dens) {
                    viewModel.onFrameChanged(
                        position.x.toDp(),
                        position.y.toDp(),
                        size.width.toDp(),
                        size.height.toDp()
                    )
                }
            }
        } else modifier).alpha(opacity.value.toFloat())

        if (clickable.value) {
            // The ripple is bounded and tinted with the border color. enabled is passed as true
            // because setClickable already folded enabled into clickable.
            val indication = ripple(bounded = true, color = borderColor.value.toComposeColor())
            modifier = modifier.clickable(remember { MutableInteractionSource() }, indication, true, null, null) {
                viewModel.onClick()
            }
        }

        // Borders are drawn only when at least one side is above zero; otherwise the box is
        // clipped to its rounded shape.
        val borders = padding.value?.takeIf { p ->
            p.left > 0 || p.top > 0 || p.right > 0 || p.bottom > 0
        }
        modifier = if (borders == null) {
            modifier.clip(shape)
        } else {
            modifier.borders(Borders(borders, borderColor.value), dens.density, cornerRadii.value)
        }

        // The background comes after the clip or borders, so it stays within their shape.
        modifier = modifier.background(backgroundColor.value.toComposeColor())

        val outerLayout = layout.value
        // Inner insets come after the background, so the background also covers the inset area
        // while the content sits inside it.
        modifier = (outerLayout?.let {
            modifier.padding(
                it.innerInsets.left.dp,
                it.innerInsets.top.dp,
                it.innerInsets.right.dp,
                it.innerInsets.bottom.dp
            )
        } ?: modifier).shadow(shadowElevation.value.dp)

        // The tint is drawn after the content, so it lies over the content across the whole drawn
        // size.
        if (selected.value) {
            modifier = modifier.drawWithContent {
                drawContent()
                drawRect(Color(0, 165, 242, 50), Offset.Zero, size)
            }
        }

        return modifier
    }

    fun isVisible() : Boolean {
        return visible.value
    }

    override fun setVisible(visible: Boolean) {
        this.visible.value = visible
    }

    override fun setCornerRadii(cornerRadii: RoundedCorners) {
        this.cornerRadii.value = cornerRadii
    }

    override fun setBackgroundColor(color: JGOColor) {
        this.backgroundColor.value = color
    }

    override fun setTag(tag: String?) {
    }

    override fun setShadowElevation(elevation: Float) {
        this.shadowElevation.value = elevation
    }

    /**
     * Layout and padding are set together because commonModifier combines them when it sizes a
     * Sized box.
     */
    override fun setLayout(layout: LayoutParams?, padding: Padding?) {
        this.layout.value = layout
        this.padding.value = padding
    }

    override fun setClickable(clickable: Boolean, selected: Boolean, enabled: Boolean) {
        // A disabled box is never clickable, while its selected flag is kept either way.
        this.clickable.value = clickable && enabled
        this.selected.value = selected
    }

    override fun setBorderColor(color: JGOColor) {
        this.borderColor.value = color
    }

    override fun setOpacity(opacity: Double) {
        this.opacity.value = opacity
    }

}
