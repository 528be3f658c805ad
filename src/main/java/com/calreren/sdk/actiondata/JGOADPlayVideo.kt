package com.calreren.sdk.actiondata

import com.calreren.sdk.box.AppActions

class JGOADPlayVideo(val params: ActionData) : Action {
    override suspend fun perform(ctx: ActionContext) {
        // Slot 0 is the file name. Slot 2 is whether the video can be closed; it defaults to false
        // when missing or not boolean.
        val fileName = params.valueAt(0).asString()
        // A blank name only logs a warning, and no request is sent.
        if (fileName.isNullOrBlank()) {
            ctx.logger.warn("JGOADPlayVideo", null) { "Missing/empty video parameter" }
        } else {
            ctx.appActions.videoRequests.send(
                AppActions.Video(
                    fileName,
                    params.valueAt(2).asBoolean() ?: false,
                )
            )
        }
    }

    override fun toString(): String = JGOActionType.PLAY_VIDEO.name

    companion object
}
