package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.calreren.sdk.ui.compose.LinkedView
import com.calreren.sdk.ui.compose.renderBox
import com.calreren.sdk.ui.PagerViewModel

@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun CalrerenPagerBox(viewModel: PagerViewModel) {
    val pagerState = rememberPagerState()
    // Keyed on the view model, so the state is built and registered once per view model and not
    // again on each recomposition.
    val uiState = remember(viewModel) {
        JGOPagerState(
            viewModel = viewModel,
            pagerState = pagerState
        ).also {
            viewModel.register(it)
        }
    }
    // reading the current page subscribes this composition to page changes
    pagerState.currentPage

    /*
     * HorizontalPager is lazy, so we have to specify each item to render
     */
    if (uiState.isVisible) {
        // The page count follows the item list, so an empty list shows no pages.
        HorizontalPager(
            count = viewModel.items.size,
            state = pagerState,
            modifier = uiState.commonModifier(),
        ) { idx ->
           renderBox(viewModel.items[idx])
        }
    }

    /**
     * Synchronize paging state back into our viewModel
     */
    LaunchedEffect(pagerState) {
        // Emits the current page at start, then only when it changes, so repeated reads do not
        // re-send the same index.
        snapshotFlow {
            pagerState.currentPage
        }.collect(PageIndexCollector(viewModel))
    }
    LinkedView(viewModel)
}
