/*
 * Supplies a fixed log text for a device lacking Eddystone service data.
 */
package com.calreren.sdk.integration.oasis

private object NoEddystoneServiceDataMessage : () -> String {
    override fun invoke() = "Device does not have Eddystone service data"
}
