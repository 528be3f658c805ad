/*
 * Supplies a fixed log text for a failed session-info request.
 */
package com.calreren.sdk.integration.oasis

private object GetSessionInfoRequestFailedMessage : () -> String {
    override fun invoke() = "'connect_getcurrentsessioninfo' request failed"
}
