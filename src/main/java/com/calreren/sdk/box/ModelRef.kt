package com.calreren.sdk.box

/** How reports name a scene: its template id, and its content id after a slash when it has one. */
fun modelRef(templateId: JGOSceneId, contentId: JGOContentId?): String =
    if (contentId == null) "$templateId" else "$templateId/$contentId"
