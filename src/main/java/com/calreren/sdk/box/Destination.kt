/*
 * Holds a request destination: URL, method, optional post data and headers.
 */
package com.calreren.sdk.box

data class Destination(
    val url: String,
    val method: JGOWebviewBox.Destination.Method,
    val postData: String?,
    val headers: Map<String, String?>
)
