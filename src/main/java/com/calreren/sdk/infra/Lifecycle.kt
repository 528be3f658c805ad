package com.calreren.sdk.infra

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.property.JGOProperty

/** The app's lifecycle as the actions use it (JGOLifecycle): the switch to another property. */
interface Lifecycle {
    /**
     * Switches to [property] and restarts there, at the start scene and content given; false when
     * it is already the active one.
     */
    suspend fun changeProperty(property: JGOProperty, startSceneId: JGOSceneId?, startContentId: ContentId?): Boolean
}
