/*
 * Draws one pager page inside a Box whose graphics layer applies the transform from
 * PageGraphicsLayer, then renders the view model's child for that page inside the Box.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import com.calreren.sdk.ui.GradientNodeMarker
import com.calreren.sdk.ui.compose.renderLayer

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun BoxWithConstraintsScope.PageBoxContent(
    pagerState: PagerState,
    page: Int,
    viewModel: GradientNodeMarker,
) = Box(
    modifier = Modifier.graphicsLayer(
        remember(pagerState, page, this) { PageGraphicsLayer(pagerState, page, this) }
    )
) {
    // This local shadows the page index parameter; from here on, page is the child node.
    val page = viewModel.children[page]
    page.renderLayer()
}
