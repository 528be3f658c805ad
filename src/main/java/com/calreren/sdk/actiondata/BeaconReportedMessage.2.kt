package com.calreren.sdk.actiondata

internal class BeaconReportedMessage(
    private val reported: Boolean,
) : () -> String {
    /**
     * Prints the flag as true or false; the text is built only when invoked.
     */
    override fun invoke() = "Beacon scan reported: $reported"
}
