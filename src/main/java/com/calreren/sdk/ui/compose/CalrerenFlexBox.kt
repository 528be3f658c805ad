/*
 * Lays out a flex-box view model with Compose, mapping its flex direction, justify-content and
 * align-items values to a Row or Column with matching arrangement and alignment. A FlexBoxState is
 * built once per view model and registered with it. When that state reports it is scrollable, the
 * layout sits inside CalrerenScrollContainer using the state's scroll state. The align-items value
 * is also provided to descendants through CalrerenFlexParentAlign. Children come from
 * validPossibleChildren and are reversed for the reverse directions, while the extension functions
 * at the bottom do the enum-to-Compose mapping.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import com.calreren.sdk.box.JGOFlexBox
import viewmodel.FlexViewModel
import viewstate.FlexBoxState

@Composable
internal fun CalrerenFlexBox(viewModel: FlexViewModel) {
    // Keyed on viewModel, so the state is created and registered once per view model instance; a
    // different view model produces a fresh state and a second registration call on the new
    // instance.
    val state = remember(viewModel) {
        FlexBoxState(viewModel).also { viewModel.registerComponentState(it) }
    }
    // The row or column is emitted only on this branch; when isScrollable is false nothing but
    // LinkedView below is composed.
    if (state.isScrollable) {
        CalrerenScrollContainer(
            viewModel = viewModel,
            scrollState = state.scrollState,
        ) {
            // The delegated reads happen inside the container content, so a change to direction or
            // alignItems recomposes this content.
            val selectedDirection by state.direction
            val selectedAlignItems by state.alignItems
            // Descendants can read the selected align-items value from CalrerenFlexParentAlign,
            // which lets children see how their parent aligns them.
            CompositionLocalProvider(CalrerenFlexParentAlign provides selectedAlignItems) {
                when (selectedDirection) {
                    JGOFlexBox.Direction.COLUMN ->
                        Column(
                            modifier = scrollingModifier(state),
                            verticalArrangement = state.justifyContent.value.justifyContentVertical(false),
                            horizontalAlignment = selectedAlignItems.alignItemsHorizontal()
                        ) {
                            CalrerenBoxParentScope {
                                viewModel
                                    .validPossibleChildren()
                                    .forEach { it.renderBox() }
                            }
                        }
                    // Reverse is applied twice: the child list is reversed and the arrangement is
                    // flipped. With children A, B, C and FLEX_START, the column gets C, B, A
                    // packed against the bottom, so A sits at the bottom edge.
                    JGOFlexBox.Direction.COLUMN_REVERSE ->
                        Column(
                            modifier = scrollingModifier(state),
                            verticalArrangement = state.justifyContent.value.justifyContentVertical(true),
                            horizontalAlignment = selectedAlignItems.alignItemsHorizontal()
                        ) {
                            CalrerenBoxParentScope {
                                viewModel
                                    .validPossibleChildren()
                                    .reversed()
                                    .forEach { it.renderBox() }
                            }
                        }
                    JGOFlexBox.Direction.ROW ->
                        Row(
                            modifier = scrollingModifier(state),
                            horizontalArrangement = state.justifyContent.value.justifyContentHorizontal(false),
                            verticalAlignment = selectedAlignItems.alignItemsVertical()
                        ) {
                            CalrerenBoxParentScope {
                                viewModel
                                    .validPossibleChildren()
                                    .forEach { it.renderBox() }
                            }
                        }
                    // Same double reversal as the reversed column: with FLEX_START, children A, B,
                    // C render as C, B, A packed to the end, leaving A at the end edge.
                    JGOFlexBox.Direction.ROW_REVERSE ->
                        Row(
                            modifier = scrollingModifier(state),
                            horizontalArrangement = state.justifyContent.value.justifyContentHorizontal(true),
                            verticalAlignment = selectedAlignItems.alignItemsVertical()
                        ) {
                            CalrerenBoxParentScope {
                                viewModel
                                    .validPossibleChildren()
                                    .reversed()
                                    .forEach { it.renderBox() }
                            }
                        }
                }
            }
        }
    }
    // Called on every composition after the optional container, whatever the scrollable flag.
    viewModel.LinkedView()
}

/**
 * Cross-axis alignment for columns; BASELINE and STRETCH have no case of their own here and fall
 * back to Start, the same result as FLEX_START.
 */
internal fun JGOFlexBox.AlignItems.alignItemsHorizontal(): Alignment.Horizontal =
    when(this) {
        JGOFlexBox.AlignItems.FLEX_START -> Alignment.Start
        JGOFlexBox.AlignItems.CENTER -> Alignment.CenterHorizontally
        JGOFlexBox.AlignItems.FLEX_END -> Alignment.End
        JGOFlexBox.AlignItems.BASELINE -> Alignment.Start
        JGOFlexBox.AlignItems.STRETCH -> Alignment.Start
    }

/**
 * Cross-axis alignment for rows; BASELINE and STRETCH likewise fall back to Top.
 */
internal fun JGOFlexBox.AlignItems.alignItemsVertical(): Alignment.Vertical =
    when(this) {
        JGOFlexBox.AlignItems.FLEX_START -> Alignment.Top
        JGOFlexBox.AlignItems.CENTER -> Alignment.CenterVertically
        JGOFlexBox.AlignItems.FLEX_END -> Alignment.Bottom
        JGOFlexBox.AlignItems.BASELINE -> Alignment.Top
        JGOFlexBox.AlignItems.STRETCH -> Alignment.Top
    }

// For reversed directions the start and end arrangements swap places.
internal fun JGOFlexBox.JustifyContent.justifyContentHorizontal(reverse: Boolean): Arrangement.Horizontal =
    when (this) {
        JGOFlexBox.JustifyContent.FLEX_START -> if (reverse) Arrangement.End else Arrangement.Start
        // CENTER and the three spacing arrangements are symmetric, so the reverse flag leaves them
        // unchanged.
        JGOFlexBox.JustifyContent.CENTER -> Arrangement.Center
        JGOFlexBox.JustifyContent.FLEX_END -> if (reverse) Arrangement.Start else Arrangement.End
        JGOFlexBox.JustifyContent.SPACE_AROUND -> Arrangement.SpaceAround
        JGOFlexBox.JustifyContent.SPACE_BETWEEN -> Arrangement.SpaceBetween
        JGOFlexBox.JustifyContent.SPACE_EVENLY -> Arrangement.SpaceEvenly
    }

/**
 * Main-axis arrangement for columns; with reverse true, FLEX_START maps to Bottom and FLEX_END to
 * Top.
 */
internal fun JGOFlexBox.JustifyContent.justifyContentVertical(reverse: Boolean): Arrangement.Vertical =
    when (this) {
        JGOFlexBox.JustifyContent.FLEX_START -> if (reverse) Arrangement.Bottom else Arrangement.Top
        JGOFlexBox.JustifyContent.CENTER -> Arrangement.Center
        JGOFlexBox.JustifyContent.FLEX_END -> if (reverse) Arrangement.Top else Arrangement.Bottom
        JGOFlexBox.JustifyContent.SPACE_AROUND -> Arrangement.SpaceAround
        JGOFlexBox.JustifyContent.SPACE_BETWEEN -> Arrangement.SpaceBetween
        JGOFlexBox.JustifyContent.SPACE_EVENLY -> Arrangement.SpaceEvenly
    }
