/*
 * Supplies a fixed log text for a beacon not recognized as a kiosk or slot.
 */
package com.calreren.sdk.integration.oasis

private object NotEddystoneBeaconMessage : () -> String {
    override fun invoke() = "Beacon is not a recognized Oasis kiosk/slot, ignoring."
}
