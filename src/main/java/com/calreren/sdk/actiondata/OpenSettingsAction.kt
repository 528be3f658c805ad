/*
 * Action that launches the app settings intent through the context's intents and returns Unit.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.AppSettingsIntent

class OpenSettingsAction : Action {
    override suspend fun perform(context: ActionContext): Any {
        context.intents.launch(AppSettingsIntent)
        return Unit
    }

    override fun toString() = "OPEN_SETTINGS"
}
