/*
 * A request configurator holding the parsed parts of a scene URI with its raw uri; only sceneId
 * and uri are required.
 */
package com.calreren.sdk.box

data class SceneUri(
    val sceneId: ProfileData,
    val contentId: ContentId?,
    val reportJson: String?,
    val smsKeyword: String?,
    val data: String?,
    val back: Int?,
    val params: Map<String, String>?,
    val fragment: String?,
    val uri: String,
) : BoxRequestConfigurator()
