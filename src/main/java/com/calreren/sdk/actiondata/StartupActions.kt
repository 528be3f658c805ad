package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.SceneData

/** Gives up launching (the startup failed and the user cancelled): the main screen closes. */
class AbortAction : Action {
    override suspend fun perform(context: ActionContext) {
        context.activityInteractor.mainActivity?.finish()
    }

    override fun toString() = "AbortAction"
}

/** Makes [scenes] the scene stack, showing the last (the startup's restored stack). */
class ReplaceNavStackAction(private val scenes: List<SceneData>) : Action {
    override suspend fun perform(context: ActionContext) {
        context.sceneStack.replaceStack(scenes, context, JGOCauseType.CT_UNKNOWN)
    }

    override fun toString() = "ReplaceNavStackAction($scenes)"
}
