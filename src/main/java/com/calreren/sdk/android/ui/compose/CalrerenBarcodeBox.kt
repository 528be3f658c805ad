/*
 * Shows a barcode by hosting an Android view in Compose, fed with format, data and color from
 * state built from the view model.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.ui.compose.LinkedView
import com.calreren.sdk.ui.BarcodeViewModel
import com.calreren.sdk.ui.compose.BarcodeBoxState
import com.calreren.sdk.android.ui.view.BarcodeView

@Composable
fun CalrerenBarcodeBox(viewModel: BarcodeViewModel) {
    // Keyed on the view model, so the state is built and attached once per model instance rather
    // than on every recomposition.
    val state = remember(viewModel) { BarcodeBoxState(viewModel).also { viewModel.attachState(it) } }

    if (state.isVisible()) {
        // Format and data are assigned before update() runs, and the color is applied after it.
        AndroidView(
            factory = { context -> BarcodeView(context) },
            modifier = state.modifier(),
            update = {
                it.format = state.format.value
                it.data = state.data.value
                it.update()
                it.setColor(state.color.value)
            },
        )
    }
    LinkedView(viewModel)
}
