/*
 * Builds a log line announcing an Eddystone scan, with its duration printed in Duration text form.
 */
package com.calreren.sdk.integration.oasis

import kotlin.time.Duration

private class FindNearestScanStartMessage(
    private val scanDuration: Duration
) : () -> String {
    override fun invoke(): String {
        return "Scanning EddyStone beacons for $scanDuration..."
    }
}
