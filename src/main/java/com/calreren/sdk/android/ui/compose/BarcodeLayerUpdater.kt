/*
 * Copies format, content and color from BarcodeComposeState onto a BarcodeImageView; each value is
 * cast to a non-null type, so an unset or mistyped state throws.
 */
package com.calreren.sdk.android.ui.compose

import com.calreren.sdk.android.ui.view.BarcodeImageView
import com.calreren.sdk.box.JGOBarcodeFormat
import com.calreren.sdk.ui.compose.BarcodeComposeState
import com.calreren.sdk.util.JGOColor

internal class BarcodeLayerUpdater(
    private val state: BarcodeComposeState,
) : (BarcodeImageView) -> Unit {
    override fun invoke(view: BarcodeImageView) {
        view.format = state.format.value as JGOBarcodeFormat
        view.data = state.content.value as String
        // Rendering is requested after both format and data are assigned, and before the color is
        // set.
        view.renderBarcode()
        view.color = state.color3.value as JGOColor
    }
}
