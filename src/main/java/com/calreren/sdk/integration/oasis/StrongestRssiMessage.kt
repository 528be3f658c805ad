/*
 * Builds a log line from the strongest entry's RSSI value and the connect threshold; the beacon id
 * is not printed.
 */
package com.calreren.sdk.integration.oasis

private class StrongestRssiMessage(
    private val strongest: Map.Entry<BeaconId, Int>,
    private val connectThreshold: Int
) : () -> String {
    override fun invoke() = "Strongest average RSSI was ${strongest.value.toInt()}, " +
            "must be >= $connectThreshold, ignoring."
}
