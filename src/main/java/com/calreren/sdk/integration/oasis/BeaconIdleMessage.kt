/*
 * Supplies a fixed log text for an idle beacon that is skipped.
 */
package com.calreren.sdk.integration.oasis

private object BeaconIdleMessage : () -> String {
    override fun invoke(): String = "Beacon is idle, ignoring."
}
