/*
 * Supplies a fixed log text for a pair-device request that failed outright.
 */
package com.calreren.sdk.integration.oasis

private object PairDeviceRequestFailedMessage : () -> String {
    override fun invoke() = "'connect_pairdevice' request failed"
}
