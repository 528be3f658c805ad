package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.SceneData

/**
 * What a launch link or a notification asks for (JGOLaunchUriHandler): [destination] shown as the
 * root scene, as NAV does (JGOADReplaceRootScene), for [causeType]; in the property [propertyCode]
 * first, when one is given. Without a destination it does nothing.
 */
class ActionCause(causeType: JGOCauseType, destination: SceneData?, propertyCode: String? = null) : Action by
    (destination?.let { JGOADReplaceRootScene(causeType, it, null, propertyName = propertyCode) } ?: NoAction) {
    private object NoAction : Action {
        override suspend fun perform(context: ActionContext) {}
    }
}
