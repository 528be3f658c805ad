/*
 * Wraps an advertisement in a no-argument function that formats the beacon-found text each time it
 * is invoked.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.integration.oasis.Advertisement

internal class BeaconFoundMessage(private val advertisement: Advertisement) : Function0<String> {
    override fun invoke(): String = "Beacon found: $advertisement"
}
