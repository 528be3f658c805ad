/*
 * Creates a bare BarcodeImageView, leaving format, data and color to BarcodeLayerUpdater.
 */
package com.calreren.sdk.android.ui.compose

import android.content.Context
import com.calreren.sdk.android.ui.view.BarcodeImageView

internal object BarcodeViewFactory : (Context) -> BarcodeImageView {
    override fun invoke(context: Context): BarcodeImageView =
        BarcodeImageView(context)
}
