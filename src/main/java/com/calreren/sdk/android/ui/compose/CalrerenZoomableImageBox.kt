/*
 * Embeds a JGOZoomableImageView in Compose for a ZoomableImageViewModel, keeping one
 * ZoomableImageState per view model, created and registered once. The view is built only while
 * that state is visible, using the image loader from Dependencies, and each update reassigns the
 * view model and the state's current image source.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.android.ui.view.JGOZoomableImageView
import com.calreren.sdk.ui.compose.LinkedView
import di.Dependencies
import viewmodels.ZoomableImageViewModel
import viewstates.ZoomableImageState

@Composable
internal fun CalrerenZoomableImageBox(
    viewModel: ZoomableImageViewModel,
) {
    val uiState = remember(viewModel) {
        ZoomableImageState(
            viewModel = viewModel
        ).also {
            viewModel.register(it)
        }
    }
    if (uiState.isVisible) {
        AndroidView(
            factory = { context ->
                JGOZoomableImageView (
                    context = context,
                    viewModel = viewModel,
                    imageLoader = Dependencies.instance().imageLoader.get()
                )
            },
            modifier = uiState.commonModifier(),
            update = { v ->
                v.viewModel = viewModel
                v.setImageSource(uiState.source.value)
            },
        )
    }
    // Called whether or not the image view is shown.
    LinkedView(viewModel)
}
