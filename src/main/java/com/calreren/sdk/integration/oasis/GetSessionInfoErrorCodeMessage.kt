/*
 * Builds a log line with the session-info error code; a null code prints as null.
 */
package com.calreren.sdk.integration.oasis

private class GetSessionInfoErrorCodeMessage(
    private val errorCode: Int?
) : () -> String {
    override fun invoke() = "'connect_getcurrentsessioninfo' got error code $errorCode"
}
