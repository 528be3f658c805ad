package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.persistent.AppSettingsStore

/** The return timeout's name for the app's clock. */
typealias SDKTimeSource = TimeSource

/** What going back to the home scene needs: the scene stack and the settings that name the home scene. */
class JGOHomeSceneTimeout(val sceneStack: SceneStack, val settings: AppSettingsStore)

/** Run by the action queue when the app comes back after its return timeout: the home scene alone is shown again. */
class ReturnTimeoutTask(private val checker: ReturnTimeoutChecker) : Action {
    override suspend fun perform(context: ActionContext) = UrlSchemeNavigator(checker.homeScene).perform(context)
}
