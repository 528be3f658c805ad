/*
 * Maps box view models to Android layout objects and turns size, padding, margin and alignment
 * values into Android view settings. createAndAddLayout calls createLayout, which takes a
 * constructor from getLayoutConstructor and calls it with the parent view's Context. It then calls
 * addLayout, which puts the new view into the parent and binds the view model to it. The size,
 * padding and margin helpers pass every fixed value through the caller's TextMeasurer.measure, so
 * they all share one unit conversion. getGravity joins two alignment enums into one Gravity bit
 * mask.
 */
package com.calreren.sdk.android.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.calreren.sdk.android.ui.view.JGOIncludeLayout
import com.calreren.sdk.android.ui.view.JGOVideoLayout
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.ui.JGOLayoutGravity
import kc.AnnulusViewModel
import kc.BarcodeViewModel
import kc.BoxItem
import kc.FlexViewModel
import kc.GradientBoxViewModel
import kc.ImageViewModel
import kc.IncludeBoxViewModel
import kc.Insets
import kc.LayoutBoxViewModel
import kc.PagerViewModel
import kc.RadialGradientViewModel
import kc.ReplicatorViewModel
import kc.SizeAttribute
import kc.SliderViewModel
import kc.SwitchViewModel
import kc.TextBoxViewModel
import kc.TextFieldViewModel
import kc.TextMeasurer
import kc.VideoViewModel
import kc.WebViewModel
import kc.ZoomableImageViewModel
import sb.AnnulusLayout
import sb.BarcodeLayout
import sb.FlexLayout
import sb.GradientLayout
import sb.ImageLayout
import sb.Layout
import sb.LayoutBox
import sb.PagerLayout
import sb.PlainTextFieldLayout
import sb.RadialGradientLayout
import sb.ReplicatorLayout
import sb.ScrollReplicatorLayout
import sb.SliderLayout
import sb.StaticReplicatorLayout
import sb.SwitchLayout
import sb.TextFieldLayout
import sb.TextLayout
import sb.WebLayout
import sb.ZoomableImageLayout

internal object LayoutUtils {
    // Picks the layout constructor matching the view model's type.
    @Suppress("UNCHECKED_CAST")
    fun getLayoutConstructor(vm: BoxItem): (Context, TextMeasurer, BoxItem) -> Layout<BoxItem, View> {
        // Each layout constructor takes a different view model type as its third parameter. Typing
        // that parameter as Nothing lets every constructor reference fit one function type,
        // because function parameters are contravariant. The when has no else branch, so it
        // compiles only if these cases cover every BoxItem subtype.
        val constructor: (Context, TextMeasurer, Nothing) -> Layout<*, *> = when (vm) {
            is LayoutBoxViewModel -> ::LayoutBox
            is TextBoxViewModel -> ::TextLayout
            is AnnulusViewModel -> ::AnnulusLayout
            is GradientBoxViewModel -> ::GradientLayout
            is RadialGradientViewModel -> ::RadialGradientLayout
            is ImageViewModel -> ::ImageLayout
            is ZoomableImageViewModel -> ::ZoomableImageLayout
            is VideoViewModel -> ::JGOVideoLayout
            is ReplicatorViewModel -> {
                // A scrollable replicator whose scrollDirection is NONE still gets
                // ReplicatorLayout, not the scrolling layout. Only a replicator that is not
                // scrollable gets StaticReplicatorLayout.
                if (vm.isScrollable) {
                    if (vm.scrollDirection != JGOBox.ScrollDirection.NONE) {
                        ::ScrollReplicatorLayout
                    } else {
                        ::ReplicatorLayout
                    }
                } else {
                    ::StaticReplicatorLayout
                }
            }
            is TextFieldViewModel -> {
                // Rich text fields use TextFieldLayout, and all other text fields use
                // PlainTextFieldLayout.
                if (vm.isRich) {
                    ::TextFieldLayout
                } else {
                    ::PlainTextFieldLayout
                }
            }
            is WebViewModel -> ::WebLayout
            is FlexViewModel -> ::FlexLayout
            is IncludeBoxViewModel -> ::JGOIncludeLayout
            is PagerViewModel -> ::PagerLayout
            is BarcodeViewModel -> ::BarcodeLayout
            is SliderViewModel -> ::SliderLayout
            is SwitchViewModel -> ::SwitchLayout
        }
        // The cast is unchecked and cannot fail at runtime because of type erasure. The returned
        // function expects items of the same type as vm, since vm's type chose the constructor.
        return constructor as (Context, TextMeasurer, BoxItem) -> Layout<BoxItem, View>
    }

    fun addLayout(layout: Layout<*, *>, vm: BoxItem, parentView: ViewGroup, i: Int) {
        // An index outside the current children appends the view at the end.
        parentView.addView(
            layout.view,
            if (i >= 0 && i < parentView.childCount) { i } else { -1 }
        )
        // Binding happens only after the view is in the parent. For example, with 3 children, i =
        // 1 inserts at position 1, while i = 3 or i = -2 both become -1 and append.
        layout.bind(vm)
    }

    fun createAndAddLayout(box: BoxItem, parentView: ViewGroup, viewport: TextMeasurer, i: Int): Layout<*, *> {
        // The layout is built with the parent's Context, and then added and bound in a separate
        // step.
        val layout = createLayout(box, parentView, viewport)
        addLayout(layout, box, parentView, i)
        return layout
    }

    fun createLayout(vm: BoxItem, parentView: ViewGroup, viewport: TextMeasurer): Layout<*, *> {
        val layoutConstructor = getLayoutConstructor(vm)
        val context = parentView.context
        return layoutConstructor.invoke(context, viewport, vm)
    }

    /**
     * WrapContent and MatchParent return Android's negative LayoutParams constants unchanged. Only
     * FixedSize goes through measure, so its result is a pixel size.
     */
    fun getSizeValue(attr: SizeAttribute, viewport: TextMeasurer) = when (attr) {
        is SizeAttribute.WrapContent -> ViewGroup.LayoutParams.WRAP_CONTENT
        is SizeAttribute.MatchParent -> ViewGroup.LayoutParams.MATCH_PARENT
        is SizeAttribute.FixedSize -> viewport.measure(attr.value)
    }

    fun applyPadding(innerView: View, padding: Insets, viewport: TextMeasurer) {
        with(innerView) {
            setPadding(
                viewport.measure(padding.left),
                viewport.measure(padding.top),
                viewport.measure(padding.right),
                viewport.measure(padding.bottom)
            )
        }
    }

    fun applyMargins(
        params: ViewGroup.MarginLayoutParams,
        margin: Insets,
        viewport: TextMeasurer
    ) {
        // Each of the four margins is measured on its own, in left, top, right, bottom order,
        // which matches setMargins' parameter order.
        params.setMargins(
            viewport.measure(margin.left),
            viewport.measure(margin.top),
            viewport.measure(margin.right),
            viewport.measure(margin.bottom)
        )
    }

    /**
     * LEFT and RIGHT are used instead of START and END, so horizontal alignment does not flip in
     * right-to-left layouts.
     */
    @SuppressLint("RtlHardcoded")
    fun getGravity(horizontal: JGOLayoutGravity, vertical: JGOLayoutGravity): Int {
        val verticalValue = when (vertical) {
            JGOLayoutGravity.START -> Gravity.TOP
            JGOLayoutGravity.MIDDLE -> Gravity.CENTER_VERTICAL
            JGOLayoutGravity.END -> Gravity.BOTTOM
        }
        val horizontalValue = when (horizontal) {
            JGOLayoutGravity.START -> Gravity.LEFT
            JGOLayoutGravity.MIDDLE -> Gravity.CENTER_HORIZONTAL
            JGOLayoutGravity.END -> Gravity.RIGHT
        }
        // The two masks use separate axis bits, so OR keeps both. For example, horizontal START
        // and vertical END give Gravity.BOTTOM or Gravity.LEFT.
        return verticalValue or horizontalValue
    }
}
