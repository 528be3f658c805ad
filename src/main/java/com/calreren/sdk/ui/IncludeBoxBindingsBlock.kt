/*
 * Ties the include box's included-scene-instance attribute to IncludedSceneInstanceBinding, its
 * only registered update.
 */
package com.calreren.sdk.ui

import boxes.IncludeBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import views.IncludedSceneBinding

internal val IncludeBoxBindingsBlock: JGOViewBindings.BindingRegistrar<IncludeBox, IncludedSceneBinding>.() -> Unit = {
    bind(JGONodeAttributeKey.BOX_INCLUDED_SCENE_INSTANCE, to = IncludedSceneInstanceBinding)
}
