package com.calreren.sdk.android.ui.view

/** The barcode renderer's (CalrerenBarcodeBox) name for the barcode view. */
internal typealias BarcodeView = BarcodeImageView
