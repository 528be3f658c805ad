/*
 * Supplies a fixed log text for a successful end-session call.
 */
package com.calreren.sdk.integration.oasis

private object EndSessionSuccessMessage : () -> String {
    override fun invoke() = "'connect_endsession' success"
}
