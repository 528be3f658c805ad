/*
 * Gives each setting a property whose delegate reads the lazily opened database on every get, so
 * this object keeps no copy of any stored value. Writes to JGOSettingKey settings go through
 * SettingsWriter.putSetting with this store. Writes to settings under their own names, and
 * putSettings, go straight to database.writeEntries. Typed values such as scene ids, content ids,
 * themes, property codes and launch options are stored as text, and map converts them on each read
 * and write. Several properties share one key, so writing one changes what the others read.
 */
package com.calreren.sdk.android

import android.content.Context
import android.content.SharedPreferences
import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.persistent.JGOSettingKey
import com.calreren.sdk.persistent.SettingsDatabase
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.persistent.SettingsValue
import com.calreren.sdk.persistent.SettingsWriter
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.ui.SystemBarTheme
import kotlinx.serialization.json.Json
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's settings (SettingsStore) in its SharedPreferences [preferences], through the settings
 * database (JGOSharedPreferencesSettingsDatabase, which encrypts the sensitive values and, on the
 * first run, moves the legacy ones over). The database opens on the first use ([ensureLoaded]).
 * Each member is one JGOSettingKey; a member for another key is one line below, with its type's
 * delegate. A write goes to the database at once (SettingsWriter.putSetting, [putSettings]).
 */
class AndroidSettingsStore(context: Context, preferences: SharedPreferences) : SettingsStore {
    /**
     * by lazy runs the database constructor on first access only; the default lazy mode is
     * synchronized, so two threads touching it at once still open it once.
     */
    private val database: SettingsDatabase by lazy { JGOSharedPreferencesSettingsDatabase(context, preferences) }
    /**
     * One writer shared by every JGOSettingKey delegate below.
     */
    private val writer = SettingsWriter()

    /**
     * Reading the lazy property forces the database open; without this call, the first setting
     * read would open it.
     */
    override fun ensureLoaded() {
        database
    }

    /** Writes [settings] together. */
    fun putSettings(settings: Map<JGOSettingKey, SettingsValue>) = database.writeEntries(settings.mapKeys { it.key.key })

    /**
     * == true maps a missing value (null) to false.
     */
    override val debugMode get() = database.getBoolean(JGOSettingKey.JP_SETTINGS_DEBUG.key) == true
    override val debugReporting get() = database.getBoolean(JGOSettingKey.SERVER_IS_DEBUG_ENABLED.key) == true
    /**
     * contentId, property, propertyCode and propertyValue all read CONTENT_PROPERTY: writing
     * propertyCode or propertyValue changes what all four give.
     */
    override val contentId by string(JGOSettingKey.CONTENT_PROPERTY)
    override var origBrightness by float(JGOSettingKey.ORIG_BRIGHTNESS)
    override var username by string(JGOSettingKey.PLAYER_ID)
    override var password by string(JGOSettingKey.SESSION_KEY)
    /**
     * homeScene and homeSceneId share HOME_TEMPLATE_ID; homeSceneParams, homeSceneOrigin and
     * homeContentId share HOME_CONTENT_ID.
     */
    override var homeScene by sceneId(JGOSettingKey.HOME_TEMPLATE_ID)
    override var homeSceneParams by contentId(JGOSettingKey.HOME_CONTENT_ID)
    override var sceneStack by string(JGOSettingKey.SCENES_STACK)
    /**
     * Read-only here; setLaunchScene writes these two keys together with the SMS keyword.
     */
    override val launchSceneId by sceneId(JGOSettingKey.PUSH_NAVTO_SCENEID)
    override val launchContentId by contentId(JGOSettingKey.PUSH_NAVTO_CONTENTID)

    override var server by string(JGOSettingKey.JP_SETTINGS_SERVER)
    override val isSecure get() = database.getBoolean(JGOSettingKey.JP_SETTINGS_SECURE.key) == true
    override val property by string(JGOSettingKey.CONTENT_PROPERTY)
    override val appId by string(JGOSettingKey.APP_ID)
    override var homeSceneId by sceneId(JGOSettingKey.HOME_TEMPLATE_ID)
    override var homeSceneOrigin by contentId(JGOSettingKey.HOME_CONTENT_ID)
    override var startSceneId by sceneId(JGOSettingKey.START_TEMPLATE_ID)
    /**
     * startSceneOrigin and startContentId share START_CONTENT_ID.
     */
    override var startSceneOrigin by contentId(JGOSettingKey.START_CONTENT_ID)
    /**
     * Stored as text and matched to a SystemBarTheme entry by name, ignoring case; missing or
     * unmatched text reads as null.
     */
    override val statusBarTheme by string(JGOSettingKey.STATUS_BAR_THEME).map(::systemBarTheme, SystemBarTheme::name)
    override val navigationBarTheme by string(JGOSettingKey.NAV_BAR_THEME).map(::systemBarTheme, SystemBarTheme::name)

    /**
     * A null code writes null text; any stored text, even text no property has, reads back as a
     * PropertyCode.
     */
    override var propertyCode by string(JGOSettingKey.CONTENT_PROPERTY).map({ it?.let(::PropertyCode) }, PropertyCode::value)
    override var propertyValue by string(JGOSettingKey.CONTENT_PROPERTY)
    override var homeContentId by contentId(JGOSettingKey.HOME_CONTENT_ID)
    override var startContentId by contentId(JGOSettingKey.START_CONTENT_ID)
    /**
     * Stored as a long through getLong and LongValue, unlike the text settings.
     */
    override var pausedAt by setting(JGOSettingKey.WHEN_PAUSED, SettingsDatabase::getLong, SettingsValue::LongValue)
    /**
     * A missing timeout reads as 0.
     */
    override val returnTimeout get() = database.getInt(JGOSettingKey.RETURN_TIMEOUT_ID.key) ?: 0
    /**
     * Exposes the database itself, so callers can read keys that no property here covers.
     */
    override val storage get() = database
    /**
     * Held only in memory: it is false again in every new instance and is never written to the
     * database.
     */
    override var dirty = false
    override val lastBuildVersion by string(JGOSettingKey.VERSION_INSTALLED)
    override val pushServicePrompted get() = database.getBoolean(JGOSettingKey.PROMPTED_PUSH_PERMISSION.key) == true
    override val locationServicePrompted get() = database.getBoolean(JGOSettingKey.PROMPTED_LOCATION_PERMISSION.key) == true
    override val cameraServicePrompted get() = database.getBoolean(JGOSettingKey.PROMPTED_CAMERA_PERMISSION.key) == true
    override val bluetoothServicePrompted get() = database.getBoolean(JGOSettingKey.PROMPTED_BLUETOOTH_PERMISSION.key) == true
    override val beaconRegions by string(JGOSettingKey.BEACON_REGIONS)
    override val inBeacon by setting(JGOSettingKey.IN_BEACON_ID, SettingsDatabase::getInt, SettingsValue::IntValue)
    override var deviceId by string(JGOSettingKey.UUID)

    /**
     * Three separate writes through the delegates, not one batch; propertyValue writes
     * CONTENT_PROPERTY, so contentId, property and propertyCode change as well.
     */
    override fun setProfileIds(startSceneId: JGOSceneId?, startContentId: ContentId?, propertyCode: String?) {
        this.startSceneId = startSceneId
        this.startContentId = startContentId
        propertyValue = propertyCode
    }

    // the startup's values that no JGOSettingKey names, under their own names
    override val dynamicSubmitUrl by string("dynamicSubmitUrl")
    /**
     * These delegates skip SettingsWriter and write one entry at a time to database.writeEntries.
     */
    override var cacheVersion by string("cacheVersion")
    override var theme by string("theme")
    override var launchMode by string("launchMode")
    override var propertyToken by string("propertyToken")
    override var lastScene by string("lastScene")
    override var propertyState by string("propertyState")
    override var propertyConfig by string("propertyConfig")
    override var propertyExtras by string("propertyExtras")
    override var previousValue by string("previousValue")
    override var reloadFlag by string("reloadFlag")
    override var savedPropertyCode by string("savedPropertyCode")
    override val previewApiKey by string("preview_apikey")
    /**
     * Null text reads as null, and a null map writes null text; a map is stored as a JSON object
     * of strings, e.g. {"a":"b"}, and read text must decode as one.
     */
    override var launchOptions by string("launchOptions").map(
        { text -> text?.let { Json.decodeFromString<Map<String, String>>(it) } }, { Json.encodeToString(it) })

    /**
     * One putSettings call, so the three push navigation keys are written in one writeEntries
     * batch; a null argument writes StringValue(null) for its key.
     */
    override fun setLaunchScene(sceneId: JGOSceneId?, contentId: ContentId?, contentInfo: String?) = putSettings(mapOf(
        JGOSettingKey.PUSH_NAVTO_SCENEID to SettingsValue.StringValue(sceneId?.value),
        JGOSettingKey.PUSH_NAVTO_CONTENTID to SettingsValue.StringValue(contentId?.value),
        JGOSettingKey.PUSH_NAVTO_SMSKEYWORD to SettingsValue.StringValue(contentInfo),
    ))

    /**
     * Generic delegate: getValue calls the database's typed reader with the key's text name, and
     * setValue wraps the value, null included, in its SettingsValue for SettingsWriter.
     */
    private fun <T> setting(key: JGOSettingKey, read: SettingsDatabase.(String) -> T?, value: (T?) -> SettingsValue) =
        object : ReadWriteProperty<Any?, T?> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): T? = database.read(key.key)
            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) =
                SettingsWriter.putSetting(writer, this@AndroidSettingsStore, key, value(value))
        }

    /**
     * The JGOSettingKey overload; the String overload below is chosen for the own-named keys by
     * the argument's type.
     */
    private fun string(key: JGOSettingKey) = setting(key, SettingsDatabase::getString, SettingsValue::StringValue)

    /** A text setting kept under [key], a name of its own. */
    private fun string(key: String) = object : ReadWriteProperty<Any?, String?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = database.getString(key)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) =
            database.writeEntries(mapOf(key to SettingsValue.StringValue(value)))
    }

    /**
     * Linear scan of the entries on every read; no match gives null.
     */
    private fun systemBarTheme(name: String?) = SystemBarTheme.entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
    private fun float(key: JGOSettingKey) = setting(key, SettingsDatabase::getFloat, SettingsValue::FloatValue)
    /**
     * A null id writes null text; text that JGOSceneId.fromString cannot parse reads as whatever
     * it returns for that text.
     */
    private fun sceneId(key: JGOSettingKey) = string(key).map(JGOSceneId::fromString, JGOSceneId::value)
    private fun contentId(key: JGOSettingKey) = string(key).map(ContentId::fromString, ContentId::value)

    /** The setting kept as text, read and written as a [T]. */
    private fun <T : Any> ReadWriteProperty<Any?, String?>.map(read: (String?) -> T?, write: (T) -> String) =
        object : ReadWriteProperty<Any?, T?> {
            // Reads the underlying text setting on every get; the converted value is not cached.
            override fun getValue(thisRef: Any?, property: KProperty<*>) = read(this@map.getValue(thisRef, property))
            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) =
                this@map.setValue(thisRef, property, value?.let(write))
        }
}
