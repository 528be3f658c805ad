/*
 * Supplies the fixed text "Selection failed" for a failed image selection.
 */
package com.calreren.sdk.actiondata

internal object ImageSelectionFailedMessage : () -> String {
    override fun invoke() = "Selection failed"
}
