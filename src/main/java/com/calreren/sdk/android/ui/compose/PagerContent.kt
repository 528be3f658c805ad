/*
 * Composes the horizontal pager for a pager node. It builds the shared modifier from the state
 * holder and derives content padding from the holder's resolved style. Each page goes to
 * HorizontalPagerContent, which wraps it in the slide-and-fade transform.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.calreren.sdk.ui.GradientNodeMarker
import com.calreren.sdk.ui.compose.buildCommonModifier
import com.calreren.sdk.ui.compose.toPaddingValues

internal class PagerContent(
    private val pagerState: PagerState,
    private val state: PagerStateHolder,
    private val viewModel: GradientNodeMarker,
) : @Composable () -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override operator fun invoke() {
        val modifier = buildCommonModifier(state)

        val style = state.style
        val resolvedStyle = style?.resolveStyle()
        // Padding falls back to zero when there is no style or when resolving it yields null.
        val contentPadding =
            if (style != null && resolvedStyle != null) {
                resolvedStyle.toPaddingValues()
            } else {
                PaddingValues(0.dp)
            }
        // Arguments are positional: pager state, then modifier, then content padding, matching
        // HorizontalPager's leading parameters.
        HorizontalPager(
            pagerState,
            modifier,
            contentPadding,
            pageContent = HorizontalPagerContent(pagerState, viewModel),
        )
    }
}
