/*
 * Transforms each page from the pager's scroll position. Here pageOffset is currentPage minus this
 * page plus the offset fraction. A negative offset, as for pages above the current index, fades
 * the page out. Every page is shifted by its offset, clamped to one container width.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.abs

internal class PageGraphicsLayer(
    private val pagerState: PagerState,
    private val page: Int,
    private val boxScope: BoxWithConstraintsScope,
) : (GraphicsLayerScope) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        val pageOffset =
            (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
        // Pages moving out to the left fade out
        if (pageOffset < 0) {
            // Example: with current page 2, this page 3 and fraction 0.3, pageOffset is -0.7 and
            // alpha is 0.3. At one page away or more, alpha clamps to 0.
            val factor = 1f - abs(pageOffset).coerceIn(0f, 1f)
            graphicsLayerScope.alpha = factor
        }

        val screenWidth = boxScope.constraints.maxWidth.toFloat()
        // Clamping to ±1 caps the shift at one maximum constraint width. With the -0.7 example and
        // a 1080 px width, translationX is -756.
        graphicsLayerScope.translationX = pageOffset.coerceIn(-1f, 1f) * screenWidth
    }
}
