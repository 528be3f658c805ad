package com.calreren.sdk.android.ui.compose

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import runtime.SdkContainer
import state.ViewModelState
import viewmodel.PagerController
import viewmodel.PagerViewModel

internal class JGOPagerState(
    viewModel: PagerViewModel,
    val pagerState: PagerState,
) : PagerController,
    ViewModelState<PagerViewModel>(viewModel) {

    @OptIn(ExperimentalPagerApi::class)
    override fun setCurrentPage(currentPage: Int) {
        // scrollToPage suspends, so it is launched on the UI scope. It jumps to the page start
        // with no animation.
        SdkContainer.core().uiScope.launch {
            pagerState.scrollToPage(currentPage, 0.0f)
        }
    }

}
