/*
 * Builds a log line counting the map's keys, so two beacons give "found 2"; RSSI sets are not
 * printed.
 */
package com.calreren.sdk.integration.oasis

private class ScanDoneMessage(
    private val beaconsWithRssi: Map<BeaconId, Set<Int>>
) : () -> String {
    override fun invoke(): String =
        "Done scanning, found ${beaconsWithRssi.size} active Oasis beacon(s)"
}
