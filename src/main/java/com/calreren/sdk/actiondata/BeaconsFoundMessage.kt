/*
 * Builds a status line with the number of beacons found and their labels, recomputed on each call.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.integration.oasis.EddystoneUid

internal class BeaconsFoundMessage(
    private val foundBeacons: List<EddystoneUid>,
    private val foundLabels: List<String>,
) : () -> String {
    override fun invoke(): String {
        // Example: 2 beacons labelled a and b give "Found: 2 with labels: a,b"; an empty label
        // list leaves nothing after the colon.
        return "Found: ${foundBeacons.size} with labels: ${foundLabels.joinToString(",")}"
    }
}
