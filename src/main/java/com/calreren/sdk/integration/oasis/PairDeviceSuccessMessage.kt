/*
 * Supplies a fixed log text for a successful pair-device call.
 */
package com.calreren.sdk.integration.oasis

private object PairDeviceSuccessMessage : () -> String {
    override fun invoke() = "'connect_pairdevice' success"
}
