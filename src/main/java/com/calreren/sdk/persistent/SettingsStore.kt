package com.calreren.sdk.persistent

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.ui.SystemBarTheme

/** The app's stored settings, as the reports, the actions and the session read them; the store itself comes with the settings job. */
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

    /** The themes of the system bars the content set (STATUS_BAR_THEME, NAV_BAR_THEME), if it set them. */
    val statusBarTheme: SystemBarTheme?
    val navigationBarTheme: SystemBarTheme?
}

/** The names the session and the scene stack and renderers give the settings. */
typealias PersistentStore2 = SettingsStore
typealias AppSettingsStore = SettingsStore
