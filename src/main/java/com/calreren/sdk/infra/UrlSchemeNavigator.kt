/*
 * Replaces the whole scene stack with the home scene resolved from the current settings, tagging
 * the change with the URL-scheme cause.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.JGOCauseType
import compat.LocaleUtils

class UrlSchemeNavigator(
    val state: JGOHomeSceneTimeout
) : Action {
    override suspend fun perform(context: ActionContext) {
        // listOfNotNull yields an empty stack if no home scene resolves.
        state.sceneStack.replaceStack(
            listOfNotNull(
                LocaleUtils.resolveHomeScene(
                    state.settings.profile,
                    state.settings.persistentCss
                )
            ),
            context,
            JGOCauseType.CT_URL_SCHEME
        )
    }
}
