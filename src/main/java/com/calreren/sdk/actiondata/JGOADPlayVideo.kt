package com.calreren.sdk.actiondata

import actions.Action
import actions.ActionContext
import actions.ActionParams
import conversions.asBoolean
import conversions.asString
import ui.AppActions

class JGOADPlayVideo(val params: ActionParams) : Action {
    override suspend fun perform(ctx: ActionContext) {
        // Slot 0 is the file name. Slot 2 is a flag that defaults to false when missing or not
        // boolean.
        val fileName = params.valueAt(0).asString()
        // A blank name only logs a warning, and no request is sent.
        if (fileName.isNullOrBlank()) {
            ctx.logger.warn("JGOADPlayVideo") { "Missing/empty video parameter" }
        } else {
            ctx.appActions.videoRequests.send(
                AppActions.PlayVideoRequest(
                    fileName,
                    params.valueAt(2).asBoolean() ?: false,
                )
            )
        }
    }

    override fun toString(): String = JGOActionType.PLAY_VIDEO.name

    companion object
}
