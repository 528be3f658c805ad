/*
 * Formats a not-found message quoting the stored label whenever it is invoked.
 */
package com.calreren.sdk.actiondata

internal class BeaconNotFoundMessage(private val label: String) : Function0<String> {
    override fun invoke(): String = "No beacon found with label: '$label'"
}
