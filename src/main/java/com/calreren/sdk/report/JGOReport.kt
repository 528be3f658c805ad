/*
 * Serializable stored report; the repository keys it by id and sorts by timeStamp.
 */
package com.calreren.sdk.report

import kotlinx.serialization.Serializable

@Serializable
data class JGOReport(
    val id: String,
    val timeStamp: Long,
    val apiKey: String,
    val sessionKey: String?,
    val report: String
)
