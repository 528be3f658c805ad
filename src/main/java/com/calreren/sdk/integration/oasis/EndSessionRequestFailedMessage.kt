/*
 * Supplies a fixed log text for an end-session request that failed outright.
 */
package com.calreren.sdk.integration.oasis

private object EndSessionRequestFailedMessage : () -> String {
    override fun invoke() = "'connect_endsession' request failed"
}
