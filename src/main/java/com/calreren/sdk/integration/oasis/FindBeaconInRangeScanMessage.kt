/*
 * Builds a log line with the scan duration, printed in Duration text form such as 10s, and the
 * RSSI threshold.
 */
package com.calreren.sdk.integration.oasis

import kotlin.time.Duration

private class FindBeaconInRangeScanMessage(
    private val scanDuration: Duration,
    private val disconnectThreshold: Int
) : () -> String {
    override fun invoke(): String {
        return "Scanning for $scanDuration for beacon with RSSI > $disconnectThreshold"
    }
}
