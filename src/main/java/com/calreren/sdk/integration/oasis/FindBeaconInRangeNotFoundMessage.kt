/*
 * Supplies a fixed log text for when no beacon was found or its RSSI was too low.
 */
package com.calreren.sdk.integration.oasis

private object FindBeaconInRangeNotFoundMessage : () -> String {
    override fun invoke() = "Beacon not found, or RSSI is too low"
}
