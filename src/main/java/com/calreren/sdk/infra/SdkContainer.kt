package com.calreren.sdk.infra

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import coil.ImageLoader
import com.calreren.sdk.JGOIntents
import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.ActionParser
import com.calreren.sdk.actiondata.CameraCardScanner
import com.calreren.sdk.actiondata.CameraQrScanner
import com.calreren.sdk.android.AndroidConnectivity
import com.calreren.sdk.android.AndroidDispatchers
import com.calreren.sdk.android.AndroidIntentLauncher
import com.calreren.sdk.android.AndroidSettings
import com.calreren.sdk.android.AndroidSettingsStore
import com.calreren.sdk.android.ConnectivityMonitor
import com.calreren.sdk.android.JGOAndroidDisplay
import com.calreren.sdk.android.JGOAndroidSocial
import com.calreren.sdk.android.ShakeDetector
import com.calreren.sdk.android.ShakeSensorListener
import com.calreren.sdk.android.notifications.JGOFirebaseMessaging
import com.calreren.sdk.android.notifications.NotificationFlows
import com.calreren.sdk.android.ui.JGOAndroidAnimationExecutor
import com.calreren.sdk.box.AppActions
import com.calreren.sdk.box.AudioManager
import com.calreren.sdk.box.BoxAnimator
import com.calreren.sdk.box.BoxServices
import com.calreren.sdk.box.BoxUrlResolver
import com.calreren.sdk.network.EagerFileCache
import com.calreren.sdk.box.ImageSize
import com.calreren.sdk.box.ImageSizeRepository
import com.calreren.sdk.box.JGOLocaleMessagesDownloader
import com.calreren.sdk.box.VariableManager
import com.calreren.sdk.persistent.openPreferenceStore
import com.calreren.sdk.network.JGOCoilImageBackend
import com.calreren.sdk.box.Scene
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.box.SceneServices
import com.calreren.sdk.box.ScreenMetrics
import com.calreren.sdk.box.UiHost
import com.calreren.sdk.box.UrlFactory
import com.calreren.sdk.box.VariableObserver
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.integration.oasis.RadioBluetoothService
import com.calreren.sdk.jslite.FilterRegistry
import com.calreren.sdk.jslite.JGOSpecialFunctionLookup
import com.calreren.sdk.jslite.JsLiteContext
import com.calreren.sdk.jslite.JsValueOperators
import com.calreren.sdk.jslite.PropertyResolver
import com.calreren.sdk.jslite.ScriptEngine
import com.calreren.sdk.jslite.TreeObjectResolver
import com.calreren.sdk.location.beacons.JGOBeaconConfigRepository
import com.calreren.sdk.monitor.JGOSceneExpirationMonitor
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.MonitorHub
import com.calreren.sdk.network.ApiClient
import com.calreren.sdk.network.BootConfig
import com.calreren.sdk.network.FencesDownloader
import com.calreren.sdk.network.Http
import com.calreren.sdk.network.JGODependencyResolver
import com.calreren.sdk.network.JGOEventSourceMonitor
import com.calreren.sdk.network.JGOEagerFileCache
import com.calreren.sdk.network.JGOFencesDownloader
import com.calreren.sdk.network.JGOHttp
import com.calreren.sdk.network.JGONetworkQueue
import com.calreren.sdk.network.JGONetworkQueueOptions
import com.calreren.sdk.network.JGONetworkRequestSender
import com.calreren.sdk.network.JGOOkHttpEventSourceFactory
import com.calreren.sdk.network.JGOSceneDownloader
import com.calreren.sdk.network.JGOScenePrefetchQueue
import com.calreren.sdk.network.JGOStartupLauncher
import com.calreren.sdk.network.NavigationState
import com.calreren.sdk.network.NetworkManager
import com.calreren.sdk.network.OkHttpClientFactory
import com.calreren.sdk.network.OkHttpClientProvider
import com.calreren.sdk.network.SceneFetcher
import com.calreren.sdk.network.TokenRegistrar
import com.calreren.sdk.parsers.BoundsProvider
import com.calreren.sdk.parsers.DeviceInfo
import com.calreren.sdk.parsers.JGOJsFunctions
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.persistent.DeviceSettings
import com.calreren.sdk.persistent.DeviceLocation
import com.calreren.sdk.persistent.JGOTemplateRepository
import com.calreren.sdk.persistent.JGOSettingKey
import com.calreren.sdk.persistent.SettingsValue
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.persistent.Storage
import com.calreren.sdk.platform.JGOTargetPlatform
import com.calreren.sdk.property.App
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.location.fences.Geofences
import com.calreren.sdk.location.fences.JGOAndroidDeviceGeofences
import com.calreren.sdk.location.fences.JGOGeofences
import com.calreren.sdk.report.JGOReportUploader
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.report.KeyValueReportsRepository
import com.calreren.sdk.util.SearchOptions
import com.calreren.sdk.util.observeCallback
import com.calreren.sdk.span.SpanContext
import com.calreren.sdk.ui.JGOAppViewModel
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.ui.TrayController
import com.calreren.sdk.box.AnimationSizeCache
import com.calreren.sdk.ui.compose.ComposeTextMeasurer
import com.calreren.sdk.box.SceneUiStates
import com.calreren.sdk.box.TextLayoutTracker
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.ui.tasks.JGOIncludedSceneRenderer
import com.calreren.sdk.ui.tasks.JGORootSceneRenderer
import com.calreren.sdk.ui.tasks.JGOTrayRenderer
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.util.ObservableValue
import java.io.File
import kotlin.io.encoding.Base64

/**
 * Dependency container for the CalrerenMobile SDK.
 * Builds the SDK's shared services once and wires them together.
 */
@Suppress("LongParameterList", "LargeClass")
public class SdkContainer(
    components: AppComponents,
    public val app: App,
) {
    public val property: JGOProperty
    public val logger: AppLogger
    public val imageLoader: ImageLoader
    public val platformInfo: PlatformInfo
    public val dispatchers: AndroidDispatchers
    public val propertyManager: JGOPropertyManager
    public val executor: JGOExecutor
    /** The text boxes' fonts: shipped in assets/fonts, else asked of Google's fonts provider, else builtin. */
    public val fontLoader: com.calreren.sdk.assets.JGOAndroidFontLoader
    public val loading: Loading
    public val trayController: TrayController
    public val dialogs: JGODialogs
    public val sceneStack: AppSceneStack
    public val json: JsonParser
    public val defaultImageLoader: Base64
    public val observers: ObserverChannels
    public val connectivityMonitor: ConnectivityMonitor
    public val settings: SettingsStore
    public val secureSettings: SettingsStore
    public val plainSettings: SettingsStore
    public val sharedSettings: SettingsStore
    public val urlFactory: UrlFactory
    public val sceneRepository: JGOTemplateRepository
    public val variableStore: VariableStore
    public val boxUrlResolver: BoxUrlResolver
    public val deviceIdProvider: DeviceIdProvider
    /** The data a web view box's page asks for (getCalrerenData:). */
    public val calrerenDataScriptBuilder: CalrerenDataScriptBuilder
    public val typeConverter: JGOTypeConverter
    public val variableRepository: VariableRepository
    public val variableScheduler: VariableScheduler
    public val timeProvider: TimeSource
    public val reports: JGOReports
    /** Sends the reports logged (kept in the reports store until sent) to the content server's /v2/report. */
    internal val reportUploader: JGOReportUploader
    public val sessionManager: SessionManager
    public val screenMetrics: ScreenMetrics
    public val scriptEngine: ScriptEngine
    public val platformWrapper: PlatformWrapper
    public val activityInteractor: ActivityInteractor
    public val permissionChecker: PermissionChecker
    public val http: Http
    public val eagerFileCache: EagerFileCache
    public val actionContext: ActionContext
    public val actionQueue: ActionQueue
    public val apiClient: ApiClient
    public val lifecycle: JGOLifecycle
    public val variableMonitor: JGOVariableMonitor
    public val fencesDownloader: FencesDownloader
    public val beaconConfigRepository: JGOBeaconConfigRepository
    /** The fences of each fences download, registered with the device; its transitions go to /v2/trigger. */
    public val geofences: Geofences
    public val sceneFetcher: SceneFetcher
    public val extensions: JGOAndroidExtensions

    /** The names the embed box's renderer gives [extensions] and [logger]. */
    val androidExtensions: JGOAndroidExtensions get() = extensions
    val debug: AppLogger get() = logger

    /** The main screen's services: the root scene shown, the app's view state, the launch links and the view model. */
    public val sceneRoot: SceneRoot
    public val interactionState: InteractionState
    public val launchUriHandler: JGOLaunchUriHandler
    public val appViewModel: JGOAppViewModel

    /** The app's logger as the crash handler reports through it, and the settings it stops. */
    public val crashLogger: JGOLogger = components.logger
    public val settingsStore: SettingsStore get() = settings
    public val audio: AudioManager
    /** The display, one for the main screen (which sets the scenes' density on it) and the actions. */
    internal val display: JGOAndroidDisplay
    /** The locale messages (/v2/localeMessages), downloaded anew at each change of the locale; the scenes read them as globals. */
    internal val localeMessagesDownloader: JGOLocaleMessagesDownloader
    /** The push service's events (the manifest's JGOMessagingService emits them), and what shows its messages: in the app or as notifications. */
    public val firebaseMessagingEvents: NotificationFlows = NotificationFlows()
    public val firebaseMessaging: JGOFirebaseMessaging

    /**
     * Assignment order follows dependencies: each service is built only after everything it takes,
     * and Kotlin rejects reading a val here before it is assigned, so moving a line above one of
     * its inputs stops the class from compiling.
     */
    init {
        // --- Core Infrastructure ---
        property = app.property
        logger = components.logger
        imageLoader = components.imageLoader
        // One parser instance is shared by typeConverter, timeProvider and the extension context,
        // so all three parse dates with the same object.
        val dateParser = DateParser()
        platformInfo = components.platformInfo
        dispatchers = components.dispatchers
        val globalSettings = components.globalSettings
        // Built from the global settings in components, not from the per-app settings store
        // created further down.
        propertyManager = JGOPropertyManager(app)
        executor = JGOExecutor(dispatchers, logger)
        loading = Loading()
        dialogs = JGODialogs(executor)
        // Kept local; the same history instance is handed to both the JS lite context and the
        // action queue.
        val actionHistory = ActionHistory()
        json = JsonParser()
        // Set independently of components.imageLoader; code that receives defaultImageLoader gets
        // this value, not imageLoader.
        defaultImageLoader = Base64.Default
        observers = ObserverChannels()
        connectivityMonitor = components.connectivityMonitor
        val preferences = components.preferences

        // All settings views share one store
        settings = AndroidSettingsStore(components.application, components.sharedPreferences)
        // secureSettings, plainSettings and sharedSettings are all this one instance, so a write
        // through any of them is seen through the others. Constructors below that take two or
        // three settings arguments get the same object in each slot.
        secureSettings = settings
        plainSettings = secureSettings
        sharedSettings = plainSettings
        val appSceneStack = JGOAppSceneStack(sharedSettings, logger, dispatchers, json)
        sceneStack = appSceneStack
        boxUrlResolver = BoxUrlResolver(sharedSettings, property)
        urlFactory = boxUrlResolver
        timeProvider = components.systemTime
        val deviceSettings = object : DeviceSettings {
            override val activePropertyCode get() = propertyManager.activePropertyCode
            override val location get() = DeviceLocation.read(settings.storage)
        }
        sceneRepository = JGOTemplateRepository(JGOKeyValueSceneDatabase(preferences), deviceSettings, timeProvider)
        variableStore = VariableStore(preferences)
        deviceIdProvider = DeviceIdProvider(platformInfo, sharedSettings, logger)
        calrerenDataScriptBuilder = CalrerenDataScriptBuilder(propertyManager, deviceIdProvider, deviceSettings, settings)
        typeConverter = JGOTypeConverter(dateParser, logger)
        variableRepository = VariableRepository(
            variableStore, AndroidSettings(preferences), timeProvider, typeConverter, logger, dispatchers, propertyManager,
        )
        // Needs variableRepository, so it cannot move above it; the scheduler is then shared by
        // the JS lite context, the script engine and the scene services.
        variableScheduler = createJobScheduler(variableRepository, timeProvider)
        // Both settings parameters receive the same store.
        reports = JGOReports(logger, timeProvider, sharedSettings, sharedSettings, sceneStack, json, dispatchers)
        val application = components.application
        variableMonitor = JGOVariableMonitor(variableRepository)
        sessionManager = SessionManager(sharedSettings, variableMonitor, variableRepository)
        screenMetrics = ScreenMetrics(logger, variableRepository)
        val connectivity = connectivityMonitor
        val lifecycleEvents = LifecycleEvents()
        trayController = TrayController(reports, lifecycleEvents, logger, variableRepository)
        // the scene stack kept from the last run comes back when the app starts
        registerListener(lifecycleEvents, SceneStackRestorer(appSceneStack))
        interactionState = InteractionState()

        // --- JS & Filters ---
        val filters = FilterRegistry()
        // The special functions read the content read state through it (JGOSpecialFunctionLookup).
        val variableFunction = MonitorHub(variableRepository)
        val jsLiteContext = JsLiteContext(variableRepository)
        scriptEngine = ScriptEngine(logger, filters, jsLiteContext)
        platformWrapper = components.platformWrapper
        activityInteractor = ActivityInteractor(
            components.application, components.logger,
            dispatchers,
        )
        permissionChecker = PermissionChecker(logger, application, activityInteractor)
        sceneRoot = SceneRoot(lifecycleEvents, app, logger, variableRepository)

        // --- Network ---
        val clientFactory = OkHttpClientFactory(application)
        http = JGOHttp(logger, OkHttpClientProvider(clientFactory), JGOOkHttpEventSourceFactory(logger))
        eagerFileCache = JGOEagerFileCache(File(application.cacheDir, "media"), http)
        val actionParser = ActionParser()
        // The queue is built long before its environment, which needs nearly every service in this
        // container; the environment is supplied in the last step of init.
        actionQueue = ActionQueue(executor, logger, actionParser, actionHistory)
        // the app shown again after its return timeout goes back to its home scene
        val returnTimeout = ReturnTimeoutChecker(sharedSettings, sceneStack, actionQueue, timeProvider)
        registerListener(lifecycleEvents, object : AppLifecycleListener() {
            override fun onViewResumed() { returnTimeout.checkReturnTimeout() }
        })
        apiClient = JGONetworkQueue(
            app, logger, JGONetworkRequestSender(http), ObservableValue(), sharedSettings, sharedSettings, dialogs, reports,
            boxUrlResolver, json, connectivity, JGONetworkQueueOptions(), null,
        )
        fencesDownloader = JGOFencesDownloader(apiClient, executor, logger)
        beaconConfigRepository = JGOBeaconConfigRepository(logger, propertyManager, fencesDownloader, preferences)
        // --- Location ---
        geofences = JGOGeofences(JGOAndroidDeviceGeofences(application), apiClient, fencesDownloader, executor, logger)
        val localeManager = LocaleManager(variableRepository, platformWrapper, globalSettings)
        // The scripts' operators and lookups, once the locale manager exists: the tree of boxes and
        // globals, the older functions, the JS builtins and the special functions.
        val sceneGlobals = SceneGlobals(dispatchers)
        val operators = JsValueOperators(platformWrapper, typeConverter, localeManager)
        val treeLookup = JGOTreeObjectLookup(variableRepository, screenBounds(screenMetrics), object : DeviceInfo {
            override fun deviceToken() = deviceIdProvider.deviceToken
        }, sceneGlobals, sceneRoot)
        filters.install(
            operators, treeLookup,
            JGOJsFunctions(treeLookup, variableRepository, platformInfo, json, operators, platformWrapper, typeConverter, timeProvider, timeProvider),
            PropertyResolver(platformWrapper, localeManager),
            JGOSpecialFunctionLookup(
                scriptEngine.resolver, variableFunction, variableScheduler, platformInfo, json, operators, platformWrapper,
                typeConverter, localeManager,
            ),
            TreeObjectResolver(treeLookup),
        )
        // the locale messages, kept in their own table, are the scenes' globals (global.<name>)
        val localeMessages = VariableManager(
            dispatchers, openPreferenceStore(preferences, "locale_messages"), BoxServices(logger, typeConverter), scriptEngine, sceneGlobals,
        )
        localeMessagesDownloader = JGOLocaleMessagesDownloader(apiClient, localeMessages, logger, localeManager, executor)
        sceneFetcher = JGOSceneDownloader(
            lifecycleEvents, logger, apiClient, loading, dialogs, sceneRepository, JGODependencyResolver(sceneRepository),
            executor, platformInfo,
        )
        // The scene TTL refresh: while the content is resumed with a root scene, the root's and the
        // tray's scenes whose templates expired are fetched again and shown anew (CT_TTL).
        JGOSceneExpirationMonitor(
            crashLogger, lifecycleEvents, interactionState, sceneRoot, actionQueue, trayController, sceneRepository, sceneFetcher,
            executor, dispatchers,
        )

        // --- Extensions ---
        // the BLE radio (a stand-in scanner: see stubs/), for the beacon actions and Oasis
        val radio = RadioBluetoothService()
        // Oasis, the partner's mobile connect: its settings (OASIS_API_URL, the thresholds, ...)
        // are the platform globals
        val platformGlobals = com.calreren.sdk.box.PlatformGlobals(sceneGlobals, JGOTargetPlatform.ANDROID)
        val oasis = com.calreren.sdk.integration.oasis.OasisIntegration(
            com.calreren.sdk.integration.oasis.OasisAppContext(logger),
            com.calreren.sdk.integration.oasis.JGOOasisTasks(
                logger, apiClient, platformInfo, variableRepository, platformGlobals,
                com.calreren.sdk.integration.oasis.BeaconScanner(radio),
            ),
            platformGlobals, variableRepository, executor,
        )
        val androidExtensionContext = AndroidExtensionContext(
            object : ExtensionContext {}, activityInteractor, application, firebaseMessagingEvents, globalSettings,
        )
        extensions = JGOAndroidExtensions(androidExtensionContext, app.extensions + oasis)
        actionParser.extensions = extensions

        // --- Scenes & UI ---
        val boxAnimator = BoxAnimator(UiHost(executor, JGOAndroidAnimationExecutor(dispatchers)))
        audio = AudioManager(interactionState.resumed, variableRepository)
        // The images' natural sizes, kept by URL in the database ("image_sizes"): an image box whose
        // image's size is known takes it as it is built, before its image loads.
        val imageBackend = JGOCoilImageBackend(application)
        val imageSizeDatabase = JGOKeyValueImageSizeDatabase(preferences)
        fontLoader = com.calreren.sdk.assets.JGOAndroidFontLoader(application, executor)
        val sceneServices = SceneServices(
            app, logger, timeProvider, reports, deviceSettings, sceneRepository, variableRepository,
            object : ImageSizeRepository {
                override fun resolve(url: String): ImageSize? = imageSizeDatabase.getImageSize(url)?.let { ImageSize(it.width, it.height) }
            },
            actionParser, actionQueue, sceneStack, ComposeTextMeasurer(application), eagerFileCache, loading, urlFactory,
            scriptEngine, boxAnimator, json, typeConverter, dispatchers, executor, screenMetrics, sceneGlobals,
            BoxServices(logger, typeConverter), SceneLifecycleMonitor(), variableScheduler, extensions, SceneUiStates(),
            AnimationSizeCache(), TextLayoutTracker(), lifecycleEvents, audio, SoundPoolFactory { AndroidSoundPool(application) },
            TransformableMap(emptyMap()),
        )
        // Live variables: each scene, as it is built, observes its event source (JGOEventSourceMonitor) and
        // binds the server variables it shows (the variable monitor); destroyed, it lets go of both.
        val eventSourceMonitor = JGOEventSourceMonitor(
            executor, apiClient, components.logger, json, variableMonitor, lifecycleEvents, dispatchers, boxUrlResolver,
        )
        sceneServices.sceneLifecycleMonitor.sceneLoaded.subscribe { scene ->
            scene.model?.eventSource?.let { eventSourceMonitor.addObserver(it, scene) }
            boundVariables(scene).forEach { variableMonitor.register(it, scene) }
        }
        sceneServices.sceneLifecycleMonitor.sceneUnloaded.subscribe { scene ->
            eventSourceMonitor.removeObserver(scene)
            boundVariables(scene).forEach { variableMonitor.unregister(it, scene) }
        }
        val rootSceneRenderer = JGORootSceneRenderer(
            logger, sceneServices, executor, sceneStack, reports, loading, trayController, sceneRoot, sceneRepository,
            plainSettings, propertyManager, screenMetrics, sceneFetcher,
        )
        // Shared by the span context and the action environment.
        val appContext = AndroidAppContext(application)
        launchUriHandler = JGOLaunchUriHandler(
            logger, actionQueue, sharedSettings, app, propertyManager, sceneRoot, variableRepository, json, defaultImageLoader,
            interactionState, null, sessionManager, reports, platformInfo,
        )
        val startupLauncher = JGOStartupLauncher(
            logger, reports, lifecycleEvents, sceneRepository, executor, actionQueue, loading, dialogs, sharedSettings,
            apiClient, sharedSettings, NavigationState(), variableMonitor, sceneStack, eagerFileCache, variableRepository,
            TokenRegistrar(), connectivity, BootConfig(), launchUriHandler, { launchUriHandler.isHandlingLaunch() }, sceneRoot,
            JGOScenePrefetchQueue(sceneFetcher, executor, logger), sceneFetcher,
        )
        lifecycle = JGOLifecycle(
            app, platformInfo, lifecycleEvents, reports, null, logger, propertyManager, NetworkManager(startupLauncher),
            interactionState, variableRepository, Storage(clientFactory.cache), sharedSettings, loading, launchUriHandler,
            sceneRoot, trayController, sceneRepository, apiClient, executor, sceneGlobals, fencesDownloader,
            deviceIdProvider, timeProvider, Preview(sharedSettings),
        )
        val spanContext = SpanContext(
            variableRepository, logger, defaultImageLoader, typeConverter, executor, appContext, http,
        )
        val appActions = AppActions()
        appViewModel = JGOAppViewModel(
            components.logger, lifecycle, screenMetrics, sceneRoot, trayController, dialogs, appActions, loading,
            rootSceneRenderer, dispatchers, interactionState, permissionChecker, sharedSettings, launchUriHandler,
        )

        // --- Push ---
        // A new token of the push service is kept in the settings (PUSH_TOKEN); its messages are shown
        // over the app while it is shown, else posted as notifications with their pictures (loaded
        // through the image loader) and sounds.
        interactionState.reports = reports
        interactionState.newToken.subscribe { SettingsStore.putValue(settings.storage, JGOSettingKey.PUSH_TOKEN, SettingsValue.StringValue(it)) }
        ServiceLocator.shared = ServiceLocator(ImageService(application, imageLoader))
        ServiceLocator.shared.imageBackend = imageBackend
        ServiceLocator.shared.imageSizes = imageSizeDatabase
        ServiceLocator.shared.converter = sceneServices.textMeasurer
        firebaseMessaging = JGOFirebaseMessaging(
            components.logger, interactionState, application, reports, NotificationSoundPlayer(application), executor, appViewModel,
            firebaseMessagingEvents,
        )

        // --- Shake ---
        // While the app is shown, the accelerometer's readings are watched for a shake: it runs the
        // action of the root scene's active shake box, or else is a generic shake event.
        val shakeListener = ShakeSensorListener(ShakeDetector(SceneInteractionController(logger, interactionState, sceneRoot)))
        val sensors = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        registerListener(lifecycleEvents, object : AppLifecycleListener() {
            override fun onViewResumed() {
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { sensors.registerListener(shakeListener, it, SensorManager.SENSOR_DELAY_UI) }
            }
            override fun onViewPaused() { sensors.unregisterListener(shakeListener) }
        })

        // --- Actions ---
        // The action context now gets its extensions; anything that read them from it before this
        // point saw them unset. The environment takes nearly every service, so it can only be
        // assembled once all of them are assigned.
        display = JGOAndroidDisplay(application, activityInteractor)
        actionContext = ActionContext(
            logger, localeManager, propertyManager, variableRepository, dialogs, reports, variableMonitor, actionParser,
            executor, JGOIntents(AndroidIntentLauncher(application), logger, reports, dialogs, executor), typeConverter,
            appActions, boxAnimator, permissionChecker, display, sharedSettings,
            // the camera's frames (a stand-in scanner: see stubs/)
            CameraQrScanner(),
            JGOAndroidSocial(logger, application, activityInteractor, reports, { sharedSettings.appId.orEmpty() }, boxUrlResolver, http),
            lifecycle, sessionManager, CameraCardScanner(), activityInteractor, sceneStack, rootSceneRenderer,
            sceneRoot, sceneRepository, sceneFetcher, JGOIncludedSceneRenderer(logger, executor, reports), loading,
            AndroidSystemSettings(application, activityInteractor, variableRepository, interactionState.resumed, logger, dialogs), apiClient, beaconConfigRepository,
            // the BLE radio (a stand-in scanner: see stubs/)
            radio,
            apiClient, spanContext, eagerFileCache,
            JGOTrayRenderer(logger, sceneServices, sceneRepository, executor, reports, trayController, sceneFetcher, screenMetrics),
        )

        // --- Reports ---
        // Each report logged is kept in the reports store (the app's database) until the uploader,
        // which is told of it next, has sent it.
        val reportsRepository = KeyValueReportsRepository(preferences)
        observeCallback(reports.reportSink) { reportsRepository.addReport(reports.toReport(it, propertyManager.activeProperty.apiKey.orEmpty())) }
        // The same settings store fills all three settings parameters; the uploader holds the
        // geofences and the threads and calls nothing on them.
        reportUploader = JGOReportUploader(
            logger, platformInfo, reports, apiClient, lifecycleEvents, propertyManager, reportsRepository, interactionState,
            settings, settings, settings, timeProvider, deviceIdProvider, geofences, json, executor,
            platformWrapper, object : SearchOptions {}, actionContext.systemSettings, permissionChecker,
        )

        // Must stay the final step of init: every value in the environment has to be assigned
        // first, and the queue's environment stays incomplete until this call.
        actionQueue.environment.complete(actionContext)
    }

    /** Where the views run their work on the main thread (the pager turns to the box's page there). */
    internal val uiScope: kotlinx.coroutines.CoroutineScope by lazy {
        kotlinx.coroutines.CoroutineScope(executor.mainDispatcher + kotlinx.coroutines.SupervisorJob())
    }

    internal companion object {
        /** The running program's container: the views' name for it. */
        fun core(): SdkContainer = SdkDelegate.config

        /** The running program's platform (its display): what the views it makes read, as the annulus view its dp scale ([JGOAndroidDisplay.viewResources]). */
        fun platform(): JGOAndroidDisplay = SdkDelegate.config.display
    }
}

/** The variables [scene] binds: its server variables, and its content variables when it shows content. */
private fun boundVariables(scene: Scene) = scene.variables.values.map { it.variable }.filter {
    it.source == JGOVariableSource.SERVER || it.source == JGOVariableSource.CONTENT && scene.contentRef != null
}

/** The bounds of the screen, as the scripts read the environment's (env.width, env.height, ...). */
private fun screenBounds(screen: ScreenMetrics) = object : BoundsProvider {
    override fun top(context: ParserContext) = 0f
    override fun left(context: ParserContext) = 0f
    override fun width(context: ParserContext) = (screen.width.value as? Number)?.toFloat() ?: 0f
    override fun height(context: ParserContext) = (screen.height.value as? Number)?.toFloat() ?: 0f
}
