/*
 * Renders the view model's child at the pager's page index directly, without the fade and slide
 * transform that PageBoxContent applies.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import com.calreren.sdk.ui.GradientNodeMarker
import com.calreren.sdk.ui.compose.renderLayer

internal class HorizontalPagerItem(
    private val viewModel: GradientNodeMarker
) : @Composable PagerScope.(Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, index: Int) {
        val page = viewModel.children[index]
        page.renderLayer()
    }
}
