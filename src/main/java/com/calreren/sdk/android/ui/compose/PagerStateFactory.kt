/*
 * Builds a PagerStateHolder for a given view model, binding it to the coroutine scope and pager
 * state captured at construction. Every holder this factory makes shares them.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.pager.PagerState
import com.calreren.sdk.ui.GradientNodeMarker
import kotlinx.coroutines.CoroutineScope

internal class PagerStateFactory(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState
) : (GradientNodeMarker) -> PagerStateHolder {
    override operator fun invoke(viewModel: GradientNodeMarker): PagerStateHolder =
        PagerStateHolder(viewModel, coroutineScope, pagerState)
}
