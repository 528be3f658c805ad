/*
 * Builds a log line reporting a nearby beacon with its advertisement's RSSI.
 */
package com.calreren.sdk.integration.oasis

private class FindBeaconInRangeNearbyMessage(
    private val ad: Advertisement
) : () -> String {
    override fun invoke() = "Beacon is nearby, RSSI: ${ad.rssi}"
}
