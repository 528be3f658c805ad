/*
 * Embeds a JGOWebView in Compose for a WebViewModel, keeping one WebViewState per view model,
 * created and registered with it once. The view exists only while that state is visible, and every
 * update call pushes the state's current destination into the view.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.android.ui.view.JGOWebView
import com.calreren.sdk.ui.compose.LinkedView
import com.calreren.sdk.ui.WebViewModel
import com.calreren.sdk.ui.compose.WebViewState

@Composable
internal fun CalrerenWebViewBox(
    viewModel: WebViewModel,
) {
    val uiState = remember(viewModel) {
        WebViewState(
            viewModel = viewModel,
        ).also {
            viewModel.register(it)
        }
    }
    if (uiState.isVisible) {
        AndroidView(
            factory = { context ->
                JGOWebView(context).apply {
                    // The view model is set as the web view's listener when the view is created.
                    setListener(viewModel)
                }
            },
            modifier = uiState.commonModifier(),
            update = {
                it.setDestination(uiState.destination.value)
            },
        )
    }
    LinkedView(viewModel)
}
