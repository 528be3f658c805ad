/*
 * Forwards each page index emitted by a flow to the PagerViewModel through setPage.
 */
package com.calreren.sdk.android.ui.compose

import kotlinx.coroutines.flow.FlowCollector
import com.calreren.sdk.ui.PagerViewModel

internal class PageIndexCollector(
    private val viewModel: PagerViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel.setPage(value)
    }
}
