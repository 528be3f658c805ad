/*
 * Supplies a fixed log text for an error during a scan.
 */
package com.calreren.sdk.integration.oasis

private object ScanErrorMessage : () -> String {
    override fun invoke() = "Error during scan"
}
