/*
 * Supplies the fixed text "Selection failed" for a failed document selection.
 */
package com.calreren.sdk.actiondata

internal object DocumentSelectionFailedMessage : () -> String {
    override fun invoke() = "Selection failed"
}
