/*
 * Supplies a fixed message saying a beacon other than Eddystone was seen.
 */
package com.calreren.sdk.actiondata

internal object NonEddystoneBeaconMessage : () -> String {
    override fun invoke() = "Saw non-Eddystone Beacon"
}
