/*
 * Builds a log line from the beacon id, the advertisement's current RSSI and the supplied in-range
 * flag.
 */
package com.calreren.sdk.integration.oasis

private class BeaconInRangeStatusMessage(
    private val peripheralId: String,
    private val advertisement: Advertisement,
    private val inRange: Boolean
) : () -> String {
    override fun invoke() = "Beacon $peripheralId current RSSI: ${advertisement.rssi}, inRange: $inRange"
}
