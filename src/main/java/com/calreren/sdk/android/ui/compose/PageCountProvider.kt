/*
 * Reports the page count as the number of children in the view model.
 */
package com.calreren.sdk.android.ui.compose

import com.calreren.sdk.ui.GradientNodeMarker

internal class PageCountProvider(
    private val viewModel: GradientNodeMarker
) : () -> Int {
    override fun invoke(): Int = viewModel.children.size
}
