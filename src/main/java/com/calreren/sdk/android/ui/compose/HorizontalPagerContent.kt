/*
 * Supplies the per-page composable for a HorizontalPager. Each page index is wrapped in a
 * BoxWithConstraints so that PageBoxContent, an extension on that scope, can read the page's
 * maximum width for its slide-and-fade transform.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import com.calreren.sdk.ui.GradientNodeMarker

@OptIn(ExperimentalFoundationApi::class)
internal class HorizontalPagerContent(
    private val pagerState: PagerState,
    private val viewModel: GradientNodeMarker,
) : @Composable PagerScope.(Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, index: Int) {
        BoxWithConstraints {
            PageBoxContent(pagerState, index, viewModel)
        }
    }
}
