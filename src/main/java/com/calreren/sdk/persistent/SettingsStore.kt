package com.calreren.sdk.persistent

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.ui.SystemBarTheme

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

    /** The logged-in player's id (PLAYER_ID: [username]). */
    val playerId: String? get() = username

    /** The session key (SESSION_KEY: [password]). */
    val sessionKey: String? get() = password

    /** The home scene the startup named, and its content: the bottom of the scene stack. */
    val homeScene: JGOSceneId?
    val homeSceneParams: ContentId?

    /** The scene stack, as JSON (SCENES_STACK); the restorer's names for it and for [ensureLoaded]. */
    var sceneStack: String?
    val sceneStackJson: String? get() = sceneStack
    fun load() = ensureLoaded()

    /** The content server: a host name, a property name (its host is `<name>.calreren.com`) or a whole URL (JP_SETTINGS_SERVER). */
    val server: String?

    /** Whether the content server is reached by https (JP_SETTINGS_SECURE). */
    val isSecure: Boolean

    /** The property whose server is used while no server is set (CONTENT_PROPERTY). */
    val property: String?

    /** The app's id at the content server, a number sent with the startup and scene requests (APP_ID). */
    val appId: String?

    /** Where forms are submitted instead of the server's /v2/submit; no JGOSettingKey names it yet. */
    val dynamicSubmitUrl: String?

    /** The cache version of the last startup; no JGOSettingKey names it yet. */
    var cacheVersion: String?

    /** The home scene the last startup named (HOME_TEMPLATE_ID): the setting [homeScene] reads. */
    var homeSceneId: JGOSceneId?

    /** The content of the home scene (HOME_CONTENT_ID): the setting [homeSceneParams] reads. */
    var homeSceneOrigin: ContentId?

    /** The scene the last startup launches (START_TEMPLATE_ID). */
    var startSceneId: JGOSceneId?

    /** The content of the start scene (START_CONTENT_ID). */
    var startSceneOrigin: ContentId?

    /** The app's theme the startup gave; no JGOSettingKey names it yet. */
    var theme: String?

    /** How the startup asked the app to launch, and with which options; no JGOSettingKey names them yet. */
    var launchMode: String?
    var launchOptions: Map<String, String>?

    /** Whether [id] with [origin] is another home scene than the one stored. */
    fun isHomeSceneChanged(id: JGOSceneId?, origin: ContentId?): Boolean = id != homeSceneId || origin != homeSceneOrigin

    /** Whether [id] with [origin] is another start scene than the one stored. */
    fun isStartSceneChanged(id: JGOSceneId?, origin: ContentId?): Boolean = id != startSceneId || origin != startSceneOrigin

    /** The themes of the system bars the content set (STATUS_BAR_THEME, NAV_BAR_THEME), if it set them. */
    val statusBarTheme: SystemBarTheme?
    val navigationBarTheme: SystemBarTheme?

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

    /** Writes what is not written yet; the app's store writes each setting at once. */
    fun commit() {}

    /** Stops the store when the app ends (a crash): what is pending is written. */
    fun stop() = commit()

    /** The property the app shows (CONTENT_PROPERTY), and its code as the scripts read it ("property"). */
    var propertyCode: PropertyCode?
    var propertyValue: String?

    /** The content of the home and the start scene, under the app shell's names (HOME_CONTENT_ID, START_CONTENT_ID). */
    var homeContentId: ContentId?
    var startContentId: ContentId?

    /** Makes [startSceneId] with [startContentId] the start scene of the property [propertyCode]. */
    fun setProfileIds(startSceneId: JGOSceneId?, startContentId: ContentId?, propertyCode: String?)

    /** When the app was last paused, in the device's uptime milliseconds (WHEN_PAUSED). */
    var pausedAt: Long?

    /** [pausedAt] as the return timeout reads and clears it, 0 while not set. */
    var lastReturnTime: Long
        get() = pausedAt ?: 0L
        set(value) { pausedAt = value }

    /** After how many seconds away the app goes back to its home scene (RETURN_TIMEOUT_ID); 0: never. */
    val returnTimeout: Int

    /** The database the settings are in, and whether a value was put there directly since the last commit. */
    val storage: SettingsDatabase
    var dirty: Boolean

    /** The home scene and its content, under the return timeout's names. */
    val profile: JGOSceneId? get() = homeSceneId
    val persistentCss: ContentId? get() = homeContentId

    /** The app version that last ran (VERSION_INSTALLED). */
    val lastBuildVersion: String?

    /** Whether the app asked for each service already (PROMPTED_*_PERMISSION). */
    val pushServicePrompted: Boolean
    val locationServicePrompted: Boolean
    val cameraServicePrompted: Boolean
    val bluetoothServicePrompted: Boolean

    /** The beacon regions and the beacon the device is in (BEACON_REGIONS, IN_BEACON_ID). */
    val beaconRegions: String?
    val inBeacon: Int?

    /**
     * What belongs to one property, dropped when the app switches to another, and what a switch
     * keeps; no JGOSettingKey names them: they are kept under their own names.
     */
    var propertyToken: String?
    var lastScene: String?
    var propertyState: String?
    var propertyConfig: String?
    var propertyExtras: String?
    var previousValue: String?
    var reloadFlag: String?
    var savedPropertyCode: String?

    /** The device's id (UUID). */
    var deviceId: String?

    /** The console API key of the content preview, if one is set ("preview_apikey"). */
    val previewApiKey: String?

    companion object {
        /** Writes [value] under [key] into [storage]. */
        fun putValue(storage: SettingsDatabase, key: JGOSettingKey, value: SettingsValue) =
            storage.writeEntries(mapOf(key.key to value))
    }
}

/** The return timeout's name for a setting's yes or no. */
typealias BoolValue = SettingsValue.BooleanValue

/** The names the session, the scene stack, the renderers and the launch link handler give the settings. */
typealias PersistentStore2 = SettingsStore
typealias AppSettingsStore = SettingsStore

/** The names the URL builder and the network queue give the settings. */
typealias PersistentSettings = SettingsStore
typealias PersistentValueStore = SettingsStore

/** The name the startup gives the settings it keeps. */
typealias StartupSettings = SettingsStore

typealias Settings2 = SettingsStore
