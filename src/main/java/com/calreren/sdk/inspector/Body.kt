/*
 * Pairs decoded body text with the content type it was read as.
 */
package com.calreren.sdk.inspector

import io.ktor.http.ContentType

internal data class Body(
    val contentType: ContentType?,
    val text: String,
)
