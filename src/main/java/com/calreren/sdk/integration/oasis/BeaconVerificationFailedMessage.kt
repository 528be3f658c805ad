/*
 * Supplies a fixed log text for a beacon that failed verification.
 */
package com.calreren.sdk.integration.oasis

private object BeaconVerificationFailedMessage : () -> String {
    override fun invoke(): String = "Beacon verification failed, ignoring."
}
