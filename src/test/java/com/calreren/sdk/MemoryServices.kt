package com.calreren.sdk

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.android.PersistentCache
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.box.VariableName
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.infra.AndroidPlatformInfo
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.InfraSettings
import com.calreren.sdk.infra.JGOAndroidLocalization
import com.calreren.sdk.infra.PlatformWrapper
import com.calreren.sdk.infra.createJobScheduler
import com.calreren.sdk.jslite.JGOSpecialFunctionLookup
import com.calreren.sdk.jslite.JsValueOperators
import com.calreren.sdk.jslite.PropertyResolver
import com.calreren.sdk.jslite.ScriptEngine
import com.calreren.sdk.jslite.TreeObjectResolver
import com.calreren.sdk.monitor.MonitorHub
import com.calreren.sdk.parsers.JGOJsFunctions
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.infra.DateParser
import com.calreren.sdk.infra.VariableStore
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.persistent.PersistentBackend
import com.calreren.sdk.property.App
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.persistent.SettingsStore
import org.robolectric.RuntimeEnvironment

/** A logger that drops what it is told. */
object QuietLogger : AppLogger {
    /**
     * The message lambdas are never invoked, so logging costs nothing here.
     */
    override fun verbose(tag: String, message: () -> Any) {}
    override fun debug(tag: String, e: Throwable?, message: () -> Any) {}
    override fun reportContent(e: Throwable) {}
    override fun warn(tag: String, e: Throwable?, message: () -> Any) {}
    override fun error(tag: String, e: Throwable?, message: () -> Any) {}
}

/** The app's database, in memory: each table keeps its rows encoded, as the database does. */
class MemoryDatabase : AndroidDatabaseProvider {
    /**
     * Tables are keyed by database name, and each one holds the encoded string for each key.
     */
    val tables = HashMap<String, MutableMap<String, String>>()
    /**
     * Because of getOrPut, two caches made with the same name share one table. Each get runs
     * decode on the stored string, so values always pass through their encoded form.
     */
    override fun <T> createCache(dbName: String, encode: (T) -> String, decode: (String) -> T) =
        object : PersistentCache<T> {
            // A LinkedHashMap keeps the keys in the order they were first put.
            val table = tables.getOrPut(dbName) { LinkedHashMap() }
            override fun get(key: String) = table[key]?.let(decode)
            override fun put(key: String, value: T) { table[key] = encode(value) }
            // toSet copies the keys, so later puts and removes do not change a set that was
            // already returned.
            override fun keys() = table.keys.toSet()
            override fun remove(key: String) { table.remove(key) }
        }
}

/** The variable repository as the container builds it for the app's property "amcr", over [database]; no values are persisted per property. */
fun memoryRepository(
    database: AndroidDatabaseProvider,
    logger: AppLogger,
    converter: JGOTypeConverter = JGOTypeConverter(DateParser(), logger),
    now: () -> Long = { 1_000L },
) = VariableRepository(
    VariableStore(database),
    object : PersistentBackend {
        // Every read misses and every write is dropped, so nothing is read back or stored per
        // property.
        override fun get(namespace: PropertyCode, key: String): Any? = null
        override fun setAll(namespace: PropertyCode, values: Map<VariableName, Variable>) {}
    },
    now, converter, logger, ShutdownCoroutineHolder(),
    JGOPropertyManager(App(JGOProperty("amcr", emptyMap()), emptyList(), false)),
)

/**
 * Installs in [engine] the operators and resolvers the container installs once the locale manager
 * exists, over [repository], the scripts' [locale] and their [tree] of boxes and globals.
 */
fun installScriptServices(engine: ScriptEngine, repository: VariableRepository, converter: JGOTypeConverter, locale: InfraSettings, tree: JGOTreeObjectLookup) {
    // The Robolectric application gives the localization and the platform info their Android
    // context.
    val app = RuntimeEnvironment.getApplication()
    val localization = PlatformWrapper(JGOAndroidLocalization(app), DateParser())
    val operators = JsValueOperators(localization, converter, locale)
    val platform = AndroidPlatformInfo(app)
    // A single operators instance and a single localization instance serve the functions, the
    // property resolver and the special-function lookup. The repository's time source is passed
    // for both of JGOJsFunctions' time parameters.
    engine.filters.install(
        operators, tree,
        JGOJsFunctions(tree, repository, platform, JsonParser(), operators, localization, converter, repository.timeSource, repository.timeSource),
        PropertyResolver(localization, locale),
        JGOSpecialFunctionLookup(
            engine.resolver, MonitorHub(repository), createJobScheduler(repository, repository.timeSource), platform,
            JsonParser(), operators, localization, converter, locale,
        ),
        TreeObjectResolver(tree),
    )
}

