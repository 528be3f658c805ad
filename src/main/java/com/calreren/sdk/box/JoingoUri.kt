package com.calreren.sdk.box

/** The deep link to a scene, as CalrerenUriParser reads it: calreren:?sceneId=...&contentId=... */
fun createJoingoUri(templateId: JGOSceneId, contentId: JGOContentId?): String =
    "calreren:?sceneId=$templateId" + (contentId?.let { "&contentId=$it" } ?: "")
