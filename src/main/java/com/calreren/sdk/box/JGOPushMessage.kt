/*
 * Holds one push message; the title is required, and every other field may be null.
 */
package com.calreren.sdk.box

internal data class JGOPushMessage(
    val title: String,
    val message: String?,
    val sceneId: ProfileData?,
    val contentId: ContentId?,
    val smsKeyword: String?,
    val imageUrl: String?,
    val vars: Map<*, *>?,
) {
    internal companion object
}
