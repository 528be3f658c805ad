/*
 * Supplies a fixed log text for Eddystone data that could not be parsed.
 */
package com.calreren.sdk.integration.oasis

private object EddystoneParseFailedMessage : () -> String {
    override fun invoke() = "Could not parse Eddystone Beacon"
}
