/*
 * Drives the app through its lifecycle and publishes device facts and stored settings as script
 * variables. View callbacks pass through here. Each one logs, updates interactionState and
 * notifies lifecycleEvents listeners, and some then start networking or save and pause.
 * changeProperty, network restart requests and app upgrades reset the same shared state. That
 * state is the variable repository, the scene globals and the settings store. The repository and
 * globals maps are replaced under their own locks, and variables are then republished from
 * settings. A property switch runs in a fixed order: clear data on the main dispatcher, rewrite
 * settings, then call restartApp, which resets state and resumes content only while the view is
 * running and active.
 */
package com.calreren.sdk.infra

import android.content.res.Configuration
import android.os.SystemClock
import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.box.SceneId
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.monitor.BooleanType
import com.calreren.sdk.monitor.DateType
import com.calreren.sdk.monitor.NumberType
import com.calreren.sdk.monitor.ObjectType
import com.calreren.sdk.monitor.StringType
import com.calreren.sdk.network.FencesDownloader
import com.calreren.sdk.network.NetworkManager
import com.calreren.sdk.network.NetworkQueue
import com.calreren.sdk.persistent.JGOTemplateRepository
import com.calreren.sdk.persistent.Settings2
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.persistent.Storage
import com.calreren.sdk.platform.JGOTargetPlatform
import com.calreren.sdk.property.App
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.ViewStateReports
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.ui.TrayController
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.observe
import com.calreren.sdk.ui.tasks.getMainDispatcher
import kotlinx.coroutines.withContext
import com.calreren.sdk.box.values

class JGOLifecycle(
    app: App,
    val platform: JsLiteAdapter,
    private val lifecycleEvents: LifecycleEvents,
    private val report: JGOReports,
    private val viewStates: ViewStateReports?,
    val logger: AppLogger,
    private val propertyManager: JGOPropertyManager,
    val networkManager: NetworkManager,
    val interactionState: InteractionState,
    val variableRepository: VariableRepository,
    val storage: Storage,
    val settings: Settings2,
    val loading: Loading,
    val sceneSession: JGOLaunchUriHandler,
    val sceneRoot: SceneRoot,
    val tray: TrayController,
    val sceneRepository: JGOTemplateRepository,
    networkQueue: NetworkQueue,
    val executor: JGOExecutor,
    val sceneGlobals: SceneGlobals,
    private val fencesDownloader: FencesDownloader,
    uuid: DeviceIdProvider,
    timeSource: TimeSource,
    private val preview: Preview,
) : Lifecycle {
    companion object

    /**
     * When this is set, onViewStarted and onViewStopped hand off to viewStates instead of starting
     * networking or saving and pausing. Only onViewStarted clears it.
     */
    var deferred: Boolean = false

    /** The view's state, as the main activity marks it created. */
    val state: InteractionState get() = interactionState

    /**
     * This is kept as a field so the task launched in init can keep refreshing it through
     * runUpdates.
     */
    val currentTimeVariable =
        variableRepository.createInstanceVariable(
            "currentTime",
            DateType,
            currentTime(timeSource),
        )

    init {
        // Any restart request from the network queue runs a full restartApp.
        networkQueue.restartRequests.observe { restartApp() }

        propertyManager.propertyChanges.subscribe { property ->
            variableRepository.createVariable("sms_keyword", StringType, property.smsKeyword, false)
        }

        variableRepository.createInstanceVariable(
            "isCalrerenPlayer",
            BooleanType,
            app.isCalrerenPlayer,
        )
        // The cast expects platform to be an AndroidPlatformInfo. Any other adapter throws
        // ClassCastException while this object is being built.
        val platformInfo = platform as AndroidPlatformInfo
        val targetPlatform = platformInfo.targetPlatform
        variableRepository.createInstanceVariable(
            "platform",
            StringType,
            targetPlatform.value,
        )
        val platformVersion = platformInfo.platformVersion
        variableRepository.createInstanceVariable(
            "platformVersion",
            StringType,
            platformVersion,
        )
        variableRepository.createInstanceVariable("deviceName", StringType, platformInfo.deviceName)
        variableRepository.createInstanceVariable(
            "os",
            ObjectType,
            mapOf("name" to platformInfo.osName, "version" to platformVersion),
        )
        variableRepository.createInstanceVariable(
            "buildVersion",
            StringType,
            platformInfo.appVersion,
        )
        variableRepository.createInstanceVariable(
            "uuid",
            StringType,
            uuid.deviceId,
        )
        variableRepository.createInstanceVariable(
            "device_token",
            StringType,
            uuid.deviceToken,
        )
        // This is true only when the target platform is IOS.
        variableRepository.createInstanceVariable(
            "use_apple_maps",
            BooleanType,
            targetPlatform == JGOTargetPlatform.IOS,
        )

        variableRepository.getOrCreateVariable("app_review_requested", DateType, null, false)

        // Launched on the executor so that construction does not wait on the time updates.
        executor.launch {
            currentTimeVariable.runUpdates(timeSource)
        }
    }

    /**
     * Returns false with no side effects if the property is already active. Otherwise it returns
     * true after the restart. The loading indicator is cancelled in finally, so it also closes if
     * any step throws.
     */
    override suspend fun changeProperty(
        property: JGOProperty,
        startSceneId: SceneId?,
        startContentId: ContentId?,
    ): Boolean {
        val propertyCode = property.propertyCode
        if (propertyCode == propertyManager.activePropertyCode) {
            return false
        }

        val loadingToken = loading.show("")
        try {
            logger.debug("JGOLifecycle", null) {
                "changeProperty: $propertyCode, sceneId: $startSceneId, contentId: $startContentId"
            }

            report.logInfo(
                JGOReportEventType.DEBUG_GENERIC_INFO,
                "change to: $propertyCode, restart: true, sceneId: $startSceneId, contenId: $startContentId",
            )

            val store = settings as SettingsStore
            store.commit()
            store.ensureLoaded()
            // previousValue, reloadFlag and savedPropertyCode are read before the wipe and written
            // back further down, so they carry over to the new property.
            val previousValue = store.previousValue
            store.ensureLoaded()
            val reloadFlag = store.reloadFlag
            val savedPropertyCode = store.savedPropertyCode

            // Drop everything that belongs to the previous property
            store.propertyToken = null
            store.lastScene = null
            store.pausedAt = 0L
            store.propertyValue = null
            store.homeSceneId = null
            store.homeContentId = null
            store.startContentId = null
            store.startSceneId = null
            store.propertyState = null
            store.propertyConfig = null
            store.propertyExtras = null
            storage.cache.flush()

            // clearAppData(false) does not flush the cache a second time, since that was done just
            // above. Its publishVariables call sees the property fields already nulled out.
            withContext(executor.getMainDispatcher()) {
                clearAppData(false)
            }

            // The new code and active property are set only after the old data is gone, so nothing
            // is republished under the new property with the old values.
            store.propertyCode = propertyCode
            propertyManager.setActiveProperty(property)
            store.ensureLoaded()
            store.previousValue = previousValue
            store.reloadFlag = reloadFlag
            store.savedPropertyCode = savedPropertyCode
            store.setProfileIds(
                startSceneId,
                startContentId,
                propertyCode.value,
            )

            // Settings are committed before restartApp, which republishes variables from the
            // store.
            store.commit()
            withContext(executor.getMainDispatcher()) {
                restartApp()
            }
        } finally {
            loadingToken.cancel()
        }
        return true
    }

    /**
     * Listeners are notified first, and then scenes, tray, session and scene repository are torn
     * down. The globals and variables maps are replaced while their locks are held. The cache is
     * flushed only when clearStorage is true. Variables are then republished from settings.
     */
    fun clearAppData(clearStorage: Boolean) {
        logger.debug("JGOLifecycle", null) { "clearAppData" }
        report.logInfo(JGOReportEventType.DEBUG_GENERIC_INFO, "resetCalreren")

        lifecycleEvents.listeners.notify { it.onClearAppData() }
        sceneRoot.destroyRootScene()
        tray.destroy()
        sceneSession.clear()
        sceneRepository.clear()

        val globalsLock = sceneGlobals.lock
        globalsLock.lock()
        try {
            sceneGlobals.values = emptyMap()
        } finally {
            globalsLock.unlock()
        }

        val variablesLock = variableRepository.lock
        variablesLock.lock()
        try {
            variableRepository.variables = LinkedHashMap()
        } finally {
            variablesLock.unlock()
        }

        if (clearStorage) {
            storage.cache.flush()
        }

        publishVariables(variableRepository)
        updateTabletFlag()
    }

    /**
     * Synchronized on this instance, so concurrent restarts do not interleave. Listeners receive
     * onRestart only after variables, loaded scenes and storage have been reset.
     */
    @Synchronized
    fun resetState() {
        val variablesLock = variableRepository.lock
        variablesLock.lock()
        try {
            variableRepository.variables = LinkedHashMap()
        } finally {
            variablesLock.unlock()
        }
        publishVariables(variableRepository)
        updateTabletFlag()
        sceneRepository.loadedScenes.clear()
        storage.reset()
        lifecycleEvents.listeners.notify { it.onRestart() }
    }

    /**
     * resetState runs before listeners get onAppStarted. The upgrade check after it may then wipe
     * everything, including the cache.
     */
    fun onAppCreated() {
        logger.debug("JGOLifecycle", null) { "onAppCreated" }
        resetState()
        lifecycleEvents.listeners.notify { it.onAppStarted() }

        val store = settings as SettingsStore
        store.ensureLoaded()
        val lastBuildVersion = store.lastBuildVersion
        // Versions are compared numerically, part by part. An empty or missing last build version
        // never triggers a wipe.
        if (!lastBuildVersion.isNullOrEmpty() && isVersionLower(lastBuildVersion, (platform as AndroidPlatformInfo).appVersion)) {
            clearAppData(true)
        }
    }

    fun onViewCreated() {
        logger.debug("JGOLifecycle", null) { "onViewCreated" }
        interactionState.initialized = true
        lifecycleEvents.listeners.notify { it.onViewCreated() }
    }

    fun onViewDestroyed() {
        logger.debug("JGOLifecycle", null) { "onViewDestroyed" }
        interactionState.initialized = false
        lifecycleEvents.listeners.notify { it.onViewDestroyed() }
        sceneRoot.destroyRootScene()
    }

    fun onViewPaused() {
        logger.debug("JGOLifecycle", null) { "onViewPaused" }
        interactionState.resumed.emit(false)
        // elapsedRealtime counts from boot and keeps counting while the device sleeps. Wall-clock
        // changes do not affect it.
        settings.pausedAt = SystemClock.elapsedRealtime()
        lifecycleEvents.listeners.notify { it.onViewPaused() }

        // The activity reference is cleared under the loading lock, so another thread holding the
        // lock never sees it change mid-use.
        val loadingLock = loading.lock
        loadingLock.lock()
        try {
            loading.currentActivity = null
        } finally {
            loadingLock.unlock()
        }
    }

    fun onViewResumed() {
        logger.debug("JGOLifecycle", null) { "onViewResumed" }
        interactionState.resumed.emit(true)
        lifecycleEvents.listeners.notify { it.onViewResumed() }
        // resumeContent sends onResume and marks interactionState started. This happens after
        // listeners have already seen onViewResumed.
        resumeContent()
    }

    fun onViewStarted() {
        interactionState.running = true
        logger.debug("JGOLifecycle", null) { "onViewStarted" }
        lifecycleEvents.listeners.notify { it.onViewStarted() }

        // A deferred start only clears the flag and lets viewStates send, if there is a
        // viewStates. Otherwise networking starts in preview or normal mode, and fences are
        // refreshed either way.
        if (deferred) {
            deferred = false
            viewStates?.sendIfAllowed()
        } else {
            if (preview.enabled) {
                networkManager.startPreview()
                fencesDownloader.refresh()
            } else {
                networkManager.start()
                fencesDownloader.refresh()
            }
        }
    }

    fun onViewStopped() {
        interactionState.running = false
        logger.debug("JGOLifecycle", null) { "onViewStopped" }
        lifecycleEvents.listeners.notify { it.onViewStopped() }

        // In deferred mode the settings commit, cache flush and onPause are all skipped. The flag
        // also stays set.
        if (deferred) {
            viewStates?.onAllViewsStopped()
            return
        }

        logger.debug("JGOLifecycle", null) { "onAllViewsStopped" }
        report.logInfo(JGOReportEventType.DEBUG_GENERIC_INFO, "pauseCalreren")
        settings.commit()
        storage.cache.flush()
        lifecycleEvents.listeners.notify { it.onPause() }
        interactionState.started = false
    }

    /**
     * ensureLoaded is called before each read of the store. locale, language_code and country_code
     * start out null. isLongPoll is always published as false.
     */
    fun publishVariables(repository: VariableRepository) {
        repository.createVariable("locale", StringType, null, true)
        repository.createVariable("language_code", StringType, null, false)
        repository.createVariable("country_code", StringType, null, false)

        val store = settings as SettingsStore
        store.ensureLoaded()
        repository.createVariable("property", StringType, store.propertyValue, false)
        store.ensureLoaded()
        repository.createVariable(
            "homeSceneId",
            StringType,
            store.homeSceneId?.value,
            false,
        )
        store.ensureLoaded()
        repository.createVariable(
            "homeContentId",
            StringType,
            store.homeContentId?.value,
            false,
        )
        store.ensureLoaded()
        repository.createVariable(
            "startSceneId",
            StringType,
            store.startSceneId?.value,
            false,
        )
        store.ensureLoaded()
        repository.createVariable(
            "startContentId",
            StringType,
            store.startContentId?.value,
            false,
        )

        repository.createVariable("push_service_prompted", BooleanType, store.pushServicePrompted, false)
        repository.createVariable("location_service_prompted", BooleanType, store.locationServicePrompted, false)
        repository.createVariable("camera_service_prompted", BooleanType, store.cameraServicePrompted, false)
        repository.createVariable("bluetooth_service_prompted", BooleanType, store.bluetoothServicePrompted, false)
        repository.createVariable("isLongPoll", BooleanType, false, false)
        repository.createVariable("beacon_regions", StringType, store.beaconRegions, false)
        repository.createVariable("in_beacon", NumberType, store.inBeacon, false)
        // This reads the active property from propertyManager. In changeProperty's clearAppData
        // call, that is still the previous property.
        repository.createVariable("sms_keyword", StringType, propertyManager.activeProperty.smsKeyword, false)
    }

    /**
     * After the reset, the tray is closed and the root and tray scenes are destroyed. Networking
     * and fences restart only while the view is running. Content resumes only if interactionState
     * also reports active.
     */
    fun restartApp() {
        report.logInfo(JGOReportEventType.DEBUG_GENERIC_INFO, "restartApp()")
        resetState()

        val tray = tray
        tray.setOpen(false)
        sceneRoot.destroyRootScene()
        tray.scene?.destroy()

        if (interactionState.running) {
            networkManager.start()
            fencesDownloader.refresh()
            if (interactionState.isActive()) {
                resumeContent()
            }
        }
    }

    fun resumeContent() {
        logger.debug("JGOLifecycle", null) { "resumeContent" }
        report.logInfo(JGOReportEventType.DEBUG_GENERIC_INFO, "startCalreren")
        lifecycleEvents.listeners.notify { it.onResume() }
        interactionState.started = true
    }

    /**
     * Nothing happens unless an isTablet variable already exists. The masked screenLayout counts
     * as a tablet only for the LARGE or XLARGE size classes, so a NORMAL phone layout gives false.
     */
    fun updateTabletFlag() {
        variableRepository.getVariable("isTablet")?.let {
            val screenLayout =
                (platform as AndroidPlatformInfo).appContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            val isTablet =
                screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
            it.setValue(isTablet, true, true)
        }
    }

    /**
     * Parts are compared left to right using the leading digits of each part, and missing or
     * non-numeric parts count as 0. "1.9.2" against "1.10.0" gives true, since 9 < 10. "2.3"
     * against "2.3.1" gives true. "2.0" against "2" gives false, since the two are equal.
     */
    private fun isVersionLower(old: String, new: String): Boolean {
        val a = old.split('.')
        val b = new.split('.')
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            val y = b.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            if (x != y) return x < y
        }
        return false
    }
}
