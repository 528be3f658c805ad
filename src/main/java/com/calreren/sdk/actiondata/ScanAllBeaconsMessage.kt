/*
 * Builds a message announcing a scan for all nearby beacons for the given timeout.
 */
package com.calreren.sdk.actiondata

internal class ScanAllBeaconsMessage(
    private val timeoutSeconds: Double,
) : () -> String {
    override fun invoke(): String {
        // The timeout is a Double, so 5 seconds prints as "5.0 seconds."
        return "Scanning for all nearby beacons for $timeoutSeconds seconds."
    }
}
