/*
 * Adds observable barcode format, content and a third color to the shared BaseComposeState fields;
 * the values are typed Any?, so readers must cast them.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.ParcelableSnapshotMutableState
import com.ibm.icu.impl.s_2
import com.calreren.sdk.box.JGOBarcodeFormat
import com.calreren.sdk.ui.FieldNodeMarker
import com.calreren.sdk.ui.ImageViewNodeMarker
import com.calreren.sdk.util.Colors

class BarcodeComposeState(viewModel: ImageViewNodeMarker) : BaseComposeState(viewModel), FieldNodeMarker {

    val format: ParcelableSnapshotMutableState<Any?> = s_2.Q0(JGOBarcodeFormat.QR)
    val content: ParcelableSnapshotMutableState<Any?> = s_2.Q0("")
    val color3: ParcelableSnapshotMutableState<Any?> = s_2.Q0(Colors.transparent)
}
