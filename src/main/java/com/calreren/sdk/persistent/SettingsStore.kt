package com.calreren.sdk.persistent

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId

/**
 * The app's stored settings, as the reports, the actions, the session, the scene stack and the launch
 * links read them; the app's store is android/JGOSettingsStore, over the settings database (one
 * JGOSettingKey for each member).
 */
interface SettingsStore {
    /** Reads the settings in, once, before they are used. */
    fun ensureLoaded()

    val debugMode: Boolean
    val debugReporting: Boolean

    /** The content the app shows, if one is set. */
    val contentId: String?

    /** The screen brightness the app found before it raised it (ORIG_BRIGHTNESS). */
    var origBrightness: Float?

    /** The logged-in user's credentials; logout clears them. */
    var username: String?
    var password: String?

    /** The home scene the startup named, and its content: the bottom of the scene stack. */
    val homeScene: JGOSceneId?
    val homeSceneParams: ContentId?

    /** The scene stack, as JSON (SCENES_STACK). */
    var sceneStack: String?

    /** The scene a notification's launch link asked for, until the root scene renderer has shown it (PUSH_NAVTO_*). */
    val launchSceneId: JGOSceneId?
    val launchContentId: ContentId?

    /** Keeps the launch scene [sceneId] with [contentId] and [contentInfo] (the link's SMS keyword); nulls clear it. */
    fun setLaunchScene(sceneId: JGOSceneId?, contentId: ContentId?, contentInfo: String?)

    /** The launch scene under the names the launch link handler gives it: a push message's target. */
    val pushSceneId: JGOSceneId? get() = launchSceneId
    val pushContentId: ContentId? get() = launchContentId

    /** The property of the push target: no launch link names one, so it matches any property. */
    val pushPropertyCode: String? get() = null

    fun savePushTarget(sceneId: JGOSceneId, contentId: ContentId, smsKeyword: String?) = setLaunchScene(sceneId, contentId, smsKeyword)
}

/** The names the session, the scene stack, the renderers and the launch link handler give the settings. */
typealias PersistentStore2 = SettingsStore
typealias AppSettingsStore = SettingsStore
typealias Settings2 = SettingsStore
