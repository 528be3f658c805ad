/*
 * Raises the screen to full brightness when the current level is below 1.0, first saving that
 * level in settings.origBrightness. The change runs on the main dispatcher, and a failure is only
 * logged.
 */
package com.calreren.sdk.actiondata

import kotlinx.coroutines.withContext

class JGOADMaxBrightness : Action {
    override suspend fun perform(ctx: ActionContext) {
        val currentLevel = ctx.display.getScreenBrightness()
        if (currentLevel < 1.0) {
            ctx.settings.origBrightness = currentLevel
            withContext(ctx.executor.mainDispatcher) {
                try {
                    ctx.display.setScreenBrightness(1f)
                } catch (e: Exception) {
                    ctx.logger.error("JGOADMaxBrightness", e) { "Could not set the brightness" }
                }
            }
        }
    }

    override fun toString(): String = JGOActionType.MAXIMIZE_BRIGHTNESS.name
}
