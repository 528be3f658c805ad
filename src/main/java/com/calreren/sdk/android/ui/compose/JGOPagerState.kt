package com.calreren.sdk.android.ui.compose

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.calreren.sdk.infra.SdkContainer
import com.calreren.sdk.ui.compose.BoxKindState as ViewModelState
import com.calreren.sdk.ui.PagerController
import com.calreren.sdk.ui.PagerViewModel
import com.calreren.sdk.util.ValueConversions
import kotlinx.coroutines.launch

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

    /** The box's page was set (its currentPageIndex): the pager turns to it where it shows another. */
    override fun showKind() {
        val index = ValueConversions.toIntOrNull(viewModel.currentPageIndex.cachedValue) ?: return
        if (index != pagerState.currentPage) setCurrentPage(index)
    }

}

/** Whether the pager is drawn: while its box is shown. */
internal val JGOPagerState.isVisible: Boolean get() = isVisible()
