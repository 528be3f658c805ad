package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calreren.sdk.box.BoxItem
import com.calreren.sdk.box.FlexChildAttributes
import com.calreren.sdk.ui.ImageBinding
import com.calreren.sdk.ui.ScrollModel
import com.calreren.sdk.ui.toAlignItems
import viewmodel.FlexViewModel
import viewstate.FlexBoxState

// What the flex box renderer (CalrerenFlexBox) calls, under the names it gives them.

/** The flex box renderer's name for bindState. */
internal fun FlexViewModel.registerComponentState(view: ImageBinding) = bindState(view)

/** Disposes of the box's view when it leaves the screen ([LinkedView]). */
@Composable
internal fun FlexViewModel.LinkedView() = LinkedView(this)

/** The children a flex box draws: all of them, as a hidden one draws nothing and so takes no place in the row or column. */
internal fun FlexViewModel.validPossibleChildren(): List<BoxItem> = children()

/** Draws the box as its kind's composable. */
@Composable
internal fun BoxItem.renderBox() = CalrerenBox(this)

/**
 * The modifier of a flex box's row or column: the box's place in its parent, its size and its look
 * (its children are drawn inside its paddings). It does not scroll yet, as a container box does not.
 */
@Composable
internal fun scrollingModifier(state: FlexBoxState): Modifier = state.commonModifier()

/**
 * A flex box's scroll container: the pull-to-refresh of [scrollState] where it has one; else the
 * content alone, so that the box's row or column is its parent's child (a flex parent places it).
 */
@Composable
internal fun CalrerenScrollContainer(viewModel: FlexViewModel, scrollState: ScrollModel, content: @Composable () -> Unit) {
    if (scrollState.isRefreshable()) CalrerenScrollContainer(scrollState, Modifier, content) else content()
}

/**
 * Where a flex child's own [alignSelf] puts it across its parent's row or column ([scope]): at the
 * start, centre or end; AUTO follows the parent's align-items, STRETCH and BASELINE are sized or
 * aligned by the child's layout (JGOViewState).
 */
internal fun flexAlignSelf(alignSelf: FlexChildAttributes.AlignSelf, scope: Any): Modifier = when (alignSelf) {
    FlexChildAttributes.AlignSelf.FLEX_START, FlexChildAttributes.AlignSelf.CENTER, FlexChildAttributes.AlignSelf.FLEX_END -> when (scope) {
        is RowScope -> with(scope) { Modifier.align(alignSelf.toAlignItems()!!.alignItemsVertical()) }
        is ColumnScope -> with(scope) { Modifier.align(alignSelf.toAlignItems()!!.alignItemsHorizontal()) }
        else -> Modifier
    }
    else -> Modifier
}
