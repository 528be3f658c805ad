/*
 * Draws scroll bars over Compose content and builds the scrolling modifier for a positioned box.
 * The calculate functions turn a scroll state and the viewport length into a thumb offset and a
 * thumb length in pixels. drawScrollBar paints that thumb along the right or bottom edge with a
 * fading alpha, and the public and view-state modifiers choose which calculator it uses.
 * scrollingModifier also keeps each ScrollState in step, in both directions, with a dp value on
 * the view state.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.calreren.sdk.box.Box

internal val ScrollBarThickness = 4.dp

/**
 * Treats the total content as maxValue plus the viewport, so the thumb scales like the viewport:
 * with maxValue 600, a 400 viewport and value 300, content is 1000, the thumb starts at 120 and is
 * 160 long.
 */
internal fun calculateThumb(state: ScrollState, maxThickness: Float): Pair<Float, Float> {
  val contentSize = state.maxValue + maxThickness
  val thumb = state.value / contentSize * maxThickness
  val thumbSize = maxThickness / contentSize * maxThickness
  return thumb to thumbSize
}

internal fun calculateLazyThumb(
  state: LazyListState,
  maxThickness: Float
): Pair<Float, Float>? {
  val visibleItems = state.layoutInfo.visibleItemsInfo
  val firstVisibleItem = visibleItems.firstOrNull()
  if (firstVisibleItem != null) {
    // Items outside the viewport are not measured, so the content length is estimated from the
    // average size of the visible items; null means the list is empty or the estimate fits in the
    // viewport.
    val averageSize = visibleItems.sumOf { it.size } / visibleItems.size.toFloat()
    val contentSize = averageSize * state.layoutInfo.totalItemsCount
    if (maxThickness >= contentSize) return null

    // Scrolled distance is the items before the first visible one times the average, minus that
    // item's offset. With index 3, offset -40, average 100, 20 items and a 400 viewport:
    // 340/2000*400 gives 68, and the thumb is 80 long.
    val thumb = (firstVisibleItem.index * averageSize - firstVisibleItem.offset) / contentSize * maxThickness
    val thumbSize = maxThickness / contentSize * maxThickness
    return thumb to thumbSize
  }

  return null
}

@Composable
internal fun Modifier.drawScrollBar(
  isScrollInProgress: Boolean,
  color: Color,
  isVertical: Boolean,
  thumbOffsetAndLength: (Float) -> Pair<Float, Float>?,
): Modifier {
  // Starts true and is cleared once by the effect below, which also switches the spec from instant
  // to the delayed fade.
  val visibility = remember { mutableStateOf(true) }
  val targetAlpha = when {
    isScrollInProgress || visibility.value -> { 0.5f }
    else -> { 0f }
  }
  // Showing on first composition is instant and showing while scrolling takes 150 ms; hiding waits
  // 300 ms, then fades over 250 ms.
  val animationSpec: AnimationSpec<Float> = when {
    visibility.value -> { tween(durationMillis = 0) }
    isScrollInProgress -> { tween(durationMillis = 150) }
    else -> { tween(durationMillis = 250, delayMillis = 300) }
  }
  val alpha = animateFloatAsState(
    targetValue = targetAlpha,
    animationSpec = animationSpec,
  )
  LaunchedEffect(Unit) {
    // The bar is shown when first composed and then fades out
    visibility.value = false
  }

  return drawWithContent {
    // Content is drawn first so the thumb lies on top of it; the calculator gets the viewport
    // length along the scroll axis.
    drawContent()
    val thumb = thumbOffsetAndLength(if (isVertical) size.height else size.width)
    if (thumb != null) {
      val (thumbOffset, thumbLength) = thumb
      val thickness = ScrollBarThickness.toPx()
      drawRect(
        color = color,
        topLeft = if (isVertical) {
          Offset(size.width - thickness, thumbOffset)
        } else {
          Offset(thumbOffset, size.height - thickness)
        },
        size = if (isVertical) Size(thickness, thumbLength) else Size(thumbLength, thickness),
        alpha = alpha.value,
      )
    }
  }
}

@Composable
fun Modifier.horizontalScrollBar(
  state: LazyListState,
  color: Color,
): Modifier {
  // we can only display the scroll bar if there is at least 1 item
  val firstVisibleItem = state.layoutInfo.visibleItemsInfo.firstOrNull()
  if (firstVisibleItem != null) {
    val isScrollInProgress = state.isScrollInProgress
    // remember(state) keeps one thumb lambda per list state across recompositions.
    val itemPositionAndSize = remember(state) {
      { length: Float -> calculateLazyThumb(state, length) }
    }
    return drawScrollBar(
      isScrollInProgress = isScrollInProgress,
      color = color,
      isVertical = false,
      thumbOffsetAndLength = itemPositionAndSize,
    )
  }
  return this
}

@Composable
fun Modifier.verticalScrollBar(
  state: LazyListState,
  color: Color,
): Modifier {
  // we can only display the scroll bar if there is at least 1 item
  val firstVisibleItem = state.layoutInfo.visibleItemsInfo.firstOrNull()
  if (firstVisibleItem != null) {
    val isScrollInProgress = state.isScrollInProgress
    val itemPositionAndSize = remember(state) {
      { length: Float -> calculateLazyThumb(state, length) }
    }
    return drawScrollBar(
      isScrollInProgress = isScrollInProgress,
      color = color,
      isVertical = true,
      thumbOffsetAndLength = itemPositionAndSize,
    )
  }
  return this
}

@Composable
internal fun JGOPositionViewState.scrollingModifier(): Modifier {
  var modifier: Modifier = Modifier.fillMaxSize()
  // The view model must be a Box, or the cast throws. The vertical offset is kept in rotation2 and
  // the horizontal offset in scale, both in dp.
  val box = viewModel as Box
  if (box.layoutStyle.includesVertical) {
    val density = LocalDensity.current
    // The start position is read from rotation2 only once and converted from dp to px.
    val state = remember {
      ScrollState(with(density) { rotation2.value.dp.roundToPx() })
    }

    // Reports the scroll position back to the view state
    LaunchedEffect(state) {
      snapshotFlow { state.value }.collect { offset ->
        rotation2.value = with(density) { offset.toDp().value }
      }
    }
    // Applies scroll positions set on the view state
    LaunchedEffect(Unit) {
      // Skipped during a gesture, so a value echoed back by the flow above cannot pull the content
      // back while the user drags.
      snapshotFlow { rotation2.value }.collect { offset ->
        if (!state.isScrollInProgress) state.scrollTo(with(density) { offset.dp.roundToPx() })
      }
    }

    val backgroundColor = this.background.toColor()
    // Drawn only when content overflows. It is added before verticalScroll, so it draws in the
    // fixed viewport rather than scrolling with the content.
    if (state.maxValue > 0) {
      modifier = modifier.drawScrollBar(
        isScrollInProgress = state.isScrollInProgress,
        color = backgroundColor,
        isVertical = true,
        thumbOffsetAndLength = remember(state) {
          { length: Float -> calculateThumb(state, length) }
        },
      )
    }

    modifier = modifier.verticalScroll(state)
  }
  // Independent of the vertical branch, so both axes can scroll at once; this branch syncs with
  // scale.
  if (box.layoutStyle.includesHorizontal) {
    val density = LocalDensity.current
    val state = remember {
      ScrollState(with(density) { scale.value.dp.roundToPx() })
    }

    // Reports the scroll position back to the view state
    LaunchedEffect(state) {
      snapshotFlow { state.value }.collect { offset ->
        scale.value = with(density) { offset.toDp().value }
      }
    }
    // Applies scroll positions set on the view state
    LaunchedEffect(Unit) {
      snapshotFlow { scale.value }.collect { offset ->
        if (!state.isScrollInProgress) state.scrollTo(with(density) { offset.dp.roundToPx() })
      }
    }

    val backgroundColor = this.background.toColor()
    if (state.maxValue > 0) {
      modifier = modifier.drawScrollBar(
        isScrollInProgress = state.isScrollInProgress,
        color = backgroundColor,
        isVertical = false,
        thumbOffsetAndLength = remember(state) {
          { length: Float -> calculateThumb(state, length) }
        },
      )
    }

    modifier = modifier.horizontalScroll(state)
  }
  return modifier
}
