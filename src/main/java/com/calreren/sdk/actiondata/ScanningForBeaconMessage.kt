/*
 * Formats a scanning message from the config's namespace and instance, reading both when invoked
 * rather than at construction.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.network.models.JGOBeaconConfig

internal class ScanningForBeaconMessage(private val beacon: JGOBeaconConfig) : Function0<String> {
    override fun invoke(): String =
        "Scanning for beacon with namespaceId=${beacon.namespace}, instanceId=${beacon.instance}"
}
