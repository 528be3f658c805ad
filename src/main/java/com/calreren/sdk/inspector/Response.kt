/*
 * Records one HTTP response: status, headers, both timestamps and optional text body.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.util.Timestamp

internal data class Response(
    val status: Int,
    val headers: Map<String, String>,
    val requestTime: Timestamp,
    val responseTime: Timestamp,
    val body: Body?,
)
