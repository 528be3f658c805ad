package com.calreren.sdk.report

import com.calreren.sdk.android.Lock
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.AppSceneStack
import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.infra.currentTime
import com.calreren.sdk.location.LocationInfo
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.util.BufferingObservable
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.formatFixedDecimals
import java.util.UUID
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

class JGOReports(
    logger: AppLogger,
    val timeSource: TimeSource,
    val persistentSettings: SettingsStore,
    val contentSettings: SettingsStore,
    val deviceInfo: AppSceneStack,
    private val json: JsonParser,
    threads: ShutdownCoroutineHolder
) {
    enum class Level {
        INFO, ERROR
    }

    private val pendingReports: MutableList<ReportParams> = mutableListOf()
    private val reportQueue = BufferingObservable<ReportParams>(Lock())
    val reportSink: BufferingObservable<ReportParams> = reportQueue

    fun log(
        level: Level,
        type: JGOReportEventType,
        sceneData: SceneData?,
        description: String?,
        optionalEntries: Map<String, String>?
    ) {
        // Debug events are dropped unless debugMode or debugReporting is set. Among debug events,
        // DEBUG_BEACON_INFO is dropped even then.
        if (type.isDebugEvent) {
            persistentSettings.ensureLoaded()
            if (!(persistentSettings.debugMode || persistentSettings.debugReporting)) {
                return
            }
            if (type == JGOReportEventType.DEBUG_BEACON_INFO) {
                return
            }
        }
        val payload = ReportParams(
            level = level,
            event = type,
            sceneData = sceneData,
            description = description,
            optionalEntries = optionalEntries
        )
        // reportQueue is the same object exposed as reportSink, so posting here notifies its
        // observers.
        this.reportQueue.post(payload)
    }

    fun logError(event: JGOReportEventType, message: String?) {
        this.log(errorLevel, event, this.deviceInfo.topItem, message, null)
    }

    fun logWithScene(
        event: JGOReportEventType,
        sceneData: SceneData?,
        message: String?,
        optionalEntries: HashMap<String, String>?
    ) {
        this.log(infoLevel, event, sceneData, message, optionalEntries)
    }

    fun logInfo(event: JGOReportEventType, message: String?) {
        this.log(infoLevel, event, this.deviceInfo.topItem, message, null)
    }

    fun logInfoWithEntries(event: JGOReportEventType, message: String?, optionalEntries: Map<String, String>?) {
        this.log(infoLevel, event, this.deviceInfo.topItem, message, optionalEntries)
    }

    /** The launch link handler's name for [logInfoWithEntries]. */
    fun reportEvent(eventType: JGOReportEventType, message: String?, entries: Map<String, String>?) =
        logInfoWithEntries(eventType, message, entries)

    fun logLocation(location: LocationInfo, isActive: Boolean) {
        // isValid is always written as true.
        val message =
            "${if (isActive) "[fg]" else "[bg]"}->${location.latitude.formatFixedDecimals(6)},${location.longitude.formatFixedDecimals(6)},${location.altitude},acc= ${location.accuracy},age= ${location.age},isValid=${true}"

        this.logInfo(JGOReportEventType.LOCATION, message)
    }

    private var currentScene: SceneData? = null
    private var currentSceneTimer: Timestamp? = null

    /**
     * A scene counts as unchanged when it is equal, or when isSameScene matches in either
     * direction. In that case the running timer is kept. Passing null ends the current scene.
     */
    fun setCurrentScene(scene: SceneData?) {
        if (scene == currentScene) {
            return // nothing to do
        }

        if (scene != null && this.currentScene?.isSameScene(scene) == true) {
            return // nothing to do
        }
        val prevScene = this.currentScene
        if (prevScene != null) {
            if (scene?.isSameScene(prevScene) == true) {
                return // nothing to do
            }

            // view time is only reported once content is set
            this.contentSettings.ensureLoaded()
            // Without a content id no view time is reported. The scene and timer are still
            // replaced below, so that viewing time is discarded.
            if (!this.contentSettings.contentId.isNullOrEmpty()) {
                // optionally report view time
                val sceneViewDuration: String? = this.currentSceneTimer?.let {
                    val duration = it.elapsedSince(this.timeSource.currentTime)
                    Report.formatSeconds(duration)
                }

                // With no timer, the report goes out with empty entries and no duration text.
                var dataEntries: HashMap<String, String> = hashMapOf()
                var postfix = ""
                if (sceneViewDuration != null) {
                    dataEntries = hashMapOf("duration" to sceneViewDuration)
                    postfix = " in $sceneViewDuration secs"
                }
                this.logWithScene(
                    JGOReportEventType.SCENE_VIEW_TIME,
                    prevScene,
                    "view " + prevScene+ postfix,
                    dataEntries
                )
            }
        }
        this.currentScene = scene
        // The timer restarts even when the new scene is null.
        this.currentSceneTimer = this.timeSource.currentTime
    }

    /** The root scene renderer's name for setCurrentScene: [scene] is now the one shown. */
    fun trackScene(scene: SceneData?) = setCurrentScene(scene)

    /** Reports [type] with [message] and [entries], for the scene on top of the stack. */
    fun report(type: JGOReportEventType, message: String?, entries: Map<String, String>?) =
        logInfoWithEntries(type, message, entries)

    internal var lastScene: SceneData? = null
    internal var lastSceneTimer: Timestamp? = null
    /**
     * Reports lastScene if set, then clears it and its timer, so a second call reports nothing.
     */
    fun endScene() {
        // optionally report view time
        val prevScene = this.lastScene
        if (prevScene != null) {
            var sceneViewDuration: String? = null
            var dataEntries: HashMap<String, String> = hashMapOf()
            var postfix = ""
            this.lastSceneTimer?.also {
                sceneViewDuration = Report.formatSeconds(it.elapsedSince(timeSource.currentTime))
                // The assertion holds because sceneViewDuration was assigned on the line before.
                dataEntries = hashMapOf("duration" to sceneViewDuration!!)
                postfix = " in $sceneViewDuration secs"
            }

            this.logWithScene(
                JGOReportEventType.SCENE_VIEW_TIME,
                prevScene,
                "view ${prevScene}$postfix",
                dataEntries
            )
        }
        this.lastScene = null
        this.lastSceneTimer = null
    }

    /** When a request to the content server last succeeded (the network queue tells); null before one has. */
    var lastRequestSucceeded: Timestamp? = null
        private set

    fun onRequestSucceeded() {
        lastRequestSucceeded = timeSource.currentTime
    }

    /** A report of [event] (the push service's name for [logInfo]). */
    fun logEvent(event: JGOReportEventType, message: String?) = logInfo(event, message)

    /** A report of something [event] lost (the push service's dropped messages): the reports have two levels, so it goes at the error level. */
    fun logWarning(event: JGOReportEventType, message: String?) = logError(event, message)

    /** An error report of [event] (the startup's name for [logError]). */
    fun error(event: JGOReportEventType, message: String?) = logError(event, message)

    /** A debug report of [event], sent only in debug mode (the startup's name for [logInfo]). */
    fun debug(event: JGOReportEventType, message: String?) = logInfo(event, message)

    /** The scene the user is now on (the startup's name for [setCurrentScene]). */
    fun trackNavItem(item: SceneData) = setCurrentScene(item)

    /** The tray's scene shown last (what the reports say of it) and when it was shown. */
    var trayData: Map<String, String?>? = null
    var trayShownAt: Long? = null
    val clock: TimeSource get() = timeSource

    /**
     * [params] as the reports store keeps it until the report uploader has sent it: a new id, when
     * it was logged, the property's [apiKey] (the stamp its batch shares), no data session key, and
     * its JSON: level, type, time (epoch ms), the scene's template and content ids, description and
     * data (the optional entries); what a report does not have is left out.
     */
    fun toReport(params: ReportParams, apiKey: String): JGOReport {
        val time = timeSource.now()
        val report = buildJsonObject {
            put("level", params.level.name)
            put("type", params.event.name)
            put("time", time)
            params.sceneData?.sceneName?.let { put("sceneId", it) }
            params.sceneData?.contentId?.let { put("contentId", it.value) }
            params.description?.let { put("description", it) }
            params.optionalEntries?.let { entries -> putJsonObject("data") { entries.forEach { (key, value) -> put(key, value) } } }
        }
        return JGOReport(UUID.randomUUID().toString(), time, apiKey, null, report.toString())
    }

    companion object {
        private val infoLevel = Level.INFO
        private val errorLevel = Level.ERROR
    }
}
