/*
 * Supplies a fixed message saying an Eddystone beacon could not be parsed.
 */
package com.calreren.sdk.actiondata

internal object EddystoneParseFailedMessage : () -> String {
    override fun invoke() = "Could not parse Eddystone Beacon"
}
