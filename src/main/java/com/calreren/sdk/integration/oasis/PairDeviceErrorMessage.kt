/*
 * Builds a log line for a failed pair-device response, appending the given error text.
 */
package com.calreren.sdk.integration.oasis

private class PairDeviceErrorMessage(
    private val errors: String
) : () -> String {
    override fun invoke() = "'connect_pairdevice' response success==false. $errors"
}
