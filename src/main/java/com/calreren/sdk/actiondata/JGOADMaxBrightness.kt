package com.calreren.sdk.actiondata

import actions.Action
import actions.ActionContext
import kotlinx.coroutines.withContext

class JGOADMaxBrightness : Action {
    override suspend fun perform(ctx: ActionContext) {
        val currentLevel = ctx.screen.brightness()
        // The level is stored only when below full, so a screen already at 1.0 leaves the stored
        // value untouched.
        if (currentLevel < 1.0) {
            ctx.screenSettings.storeBrightness(currentLevel)
            // The brightness change runs on the main dispatcher. A failure is logged and not
            // rethrown.
            withContext(ctx.dispatchers.main()) {
                try {
                    ctx.screen.setBrightness(1f)
                } catch (e: Exception) {
                    ctx.logger.error(e)
                }
            }
        }
    }

    override fun toString(): String = JGOActionType.MAXIMIZE_BRIGHTNESS.name
}
