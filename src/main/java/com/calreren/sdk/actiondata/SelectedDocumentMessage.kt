/*
 * Builds a "Selected:" message that names the chosen document.
 */
package com.calreren.sdk.actiondata

internal class SelectedDocumentMessage(
    private val selected: String
) : () -> String {
    override fun invoke() = "Selected: $selected"
}
