/*
 * Pushes the pager's current page into the view model. snapshotFlow re-reads currentPage when
 * snapshot state changes, emits only values that differ from the last one, and each value goes to
 * updateCurrentPage.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import com.calreren.sdk.ui.GradientNodeMarker
import kotlinx.coroutines.CoroutineScope

internal class PageScrollEffect(
    private val pagerState: PagerState,
    private val viewModel: GradientNodeMarker,
) : suspend (CoroutineScope) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    override suspend operator fun invoke(scope: CoroutineScope) {
        // collect does not return while the flow is active, so this runs until the calling
        // coroutine is cancelled.
        snapshotFlow(CurrentPageProvider(pagerState)).collect { viewModel.updateCurrentPage(it) }
    }
}
