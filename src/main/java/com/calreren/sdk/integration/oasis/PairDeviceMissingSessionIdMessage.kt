/*
 * Supplies a fixed log text for a pair-device response without a session id.
 */
package com.calreren.sdk.integration.oasis

private object PairDeviceMissingSessionIdMessage : () -> String {
    override fun invoke() = "'connect_pairdevice' response missing sessionId"
}
