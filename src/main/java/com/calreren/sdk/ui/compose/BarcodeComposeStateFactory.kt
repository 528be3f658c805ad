/*
 * Singleton function object that wraps each JGOBarcodeViewModel node in a new BarcodeComposeState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOBarcodeViewModel

private object BarcodeComposeStateFactory : (JGOBarcodeViewModel) -> BarcodeComposeState {
    override operator fun invoke(node: JGOBarcodeViewModel): BarcodeComposeState {
        return BarcodeComposeState(node)
    }
}
