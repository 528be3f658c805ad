/*
 * Produces text stating whether a beacon scan was reported, from the stored flag.
 */
package com.calreren.sdk.actiondata

internal class BeaconReportedMessage(private val reported: Boolean) : Function0<String> {
    override fun invoke(): String = "Beacon scan reported: $reported"
}
