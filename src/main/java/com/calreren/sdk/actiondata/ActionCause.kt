package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.SceneData

/**
 * What a launch link or a notification asks for (JGOLaunchUriHandler): [destination] shown as the
 * root scene, as NAV does (JGOADReplaceRootScene), for [causeType]; in the property [propertyCode]
 * first, when one is given. Without a destination it does nothing.
 */
class ActionCause private constructor(private val action: Action) : Action by action {
    constructor(causeType: JGOCauseType, destination: SceneData?, propertyCode: String? = null) :
        this(destination?.let { JGOADReplaceRootScene(causeType, it, null, propertyName = propertyCode) } ?: NoAction)

    /** As the action history records it: the scene change's. */
    override fun toString() = action.toString()

    private object NoAction : Action {
        override suspend fun perform(context: ActionContext) {}
    }
}
