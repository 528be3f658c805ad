/*
 * Hosts an AnnulusView inside Compose for an AnnulusViewModel. A state object is built and
 * attached to the view model once per view model. The view is composed only while that state
 * reports visible, and each update pushes the current annulus into it. LinkedView is composed
 * afterwards either way.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.ui.compose.AnnulusBoxState
import com.calreren.sdk.ui.compose.LinkedView
import com.calreren.sdk.infra.SdkContainer
import com.calreren.sdk.ui.AnnulusViewModel
import com.calreren.sdk.android.ui.view.AnnulusView

@Composable internal fun CalrerenAnnulusBox(viewModel: AnnulusViewModel) {
    // Keyed on viewModel, so attach runs once per view model rather than on every recomposition.
    val binding = remember(viewModel) {
        AnnulusBoxState(viewModel).also { viewModel.attach(it) }
    }

    if (binding.isVisible()) {
        // While annulus is null, update leaves the view as it was.
        AndroidView(
            factory = {
                AnnulusView(it, SdkContainer.platform().viewResources.get())
            },
            modifier = binding.modifier(),
            update = { view ->
                binding.annulus.value?.let { annulus -> view.update(annulus) }
            }
        )
    }

    LinkedView(viewModel = viewModel)
}
