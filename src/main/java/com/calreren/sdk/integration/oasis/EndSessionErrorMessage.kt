/*
 * Builds a log line for a failed end-session response, appending the given error text.
 */
package com.calreren.sdk.integration.oasis

private class EndSessionErrorMessage(
    private val errors: String
) : () -> String {
    override fun invoke() = "'connect_endsession' success==false. $errors"
}
