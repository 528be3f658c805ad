package com.calreren.sdk.android.notifications

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId

/** A push message of the app's own (data "calreren"): what it says, and the scene (and content) it opens. */
data class PushMessage(
    val title: String,
    val message: String,
    val sceneId: JGOSceneId,
    val contentId: JGOContentId?,
    val smsKeyword: String?,
    val imageUrl: String?,
)
