package com.calreren.sdk.infra

import coil.decode.h_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.i_2
import com.calreren.sdk.MessagingHub
import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.ActionEnvironment
import com.calreren.sdk.android.AndroidConnectivity
import com.calreren.sdk.android.AndroidDispatchers
import com.calreren.sdk.android.AndroidMessaging
import com.calreren.sdk.android.AndroidServices
import com.calreren.sdk.android.AndroidSettings
import com.calreren.sdk.android.ConnectivityMonitor
import com.calreren.sdk.android.ui.AndroidImageDecoder
import com.calreren.sdk.assets.AssetFileStore
import com.calreren.sdk.assets.AssetPrefetcher
import com.calreren.sdk.assets.AssetRepository
import com.calreren.sdk.assets.BundledAssets
import com.calreren.sdk.box.BoxAnimator
import com.calreren.sdk.box.BoxEventHandler
import com.calreren.sdk.box.BoxExecutor
import com.calreren.sdk.box.BoxImageLoader
import com.calreren.sdk.box.BoxPlatformAdapter
import com.calreren.sdk.box.BoxUrlResolver
import com.calreren.sdk.box.DataCodec
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.box.SceneServices
import com.calreren.sdk.box.ScreenMetrics
import com.calreren.sdk.box.StyleResolver
import com.calreren.sdk.box.UrlFactory
import com.calreren.sdk.box.VariableManager
import com.calreren.sdk.box.VariableObserver
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.inspector.AppInspector
import com.calreren.sdk.inspector.InspectorExtension
import com.calreren.sdk.integration.oasis.OasisIntegration
import com.calreren.sdk.jslite.FilterRegistry
import com.calreren.sdk.jslite.JsLiteContext
import com.calreren.sdk.jslite.ScriptEngine
import com.calreren.sdk.location.LocationTracker
import com.calreren.sdk.location.beacons.BeaconRanger
import com.calreren.sdk.location.beacons.JGOBeaconConfigRepository
import com.calreren.sdk.location.fences.Geofences
import com.calreren.sdk.location.fences.JGOAndroidGeofenceManager
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.monitor.MonitorHub
import com.calreren.sdk.monitor.MonitorRegistry
import com.calreren.sdk.network.ApiClient
import com.calreren.sdk.network.AssetDownloader
import com.calreren.sdk.network.EagerFileCache
import com.calreren.sdk.network.FenceApi
import com.calreren.sdk.network.FencesDownloader
import com.calreren.sdk.network.HeadersProvider
import com.calreren.sdk.network.Http
import com.calreren.sdk.network.NetworkApi
import com.calreren.sdk.network.NetworkQueue
import com.calreren.sdk.network.NetworkStatusReporter
import com.calreren.sdk.network.OkHttpClientFactory
import com.calreren.sdk.network.PingService
import com.calreren.sdk.network.RequestContext
import com.calreren.sdk.network.RequestFactory
import com.calreren.sdk.network.SceneFetcher
import com.calreren.sdk.network.SceneUpdater
import com.calreren.sdk.network.SyncCoordinator
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.persistent.SceneRepository
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.persistent.StateRestorer
import com.calreren.sdk.persistent.openPreferenceStore
import com.calreren.sdk.platform.PlatformDetails
import com.calreren.sdk.property.App
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.Analytics
import com.calreren.sdk.report.JGOReportUploader
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.report.KeyValueReportsRepository
import com.calreren.sdk.span.SpanContext
import com.calreren.sdk.ui.ActiveBoxTracker
import com.calreren.sdk.ui.BoxFocusManager
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.ui.TrayController
import com.calreren.sdk.ui.UiController
import com.calreren.sdk.ui.compose.ComposeRenderer
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.ui.tasks.JGOLocalSceneNavigator
import com.calreren.sdk.ui.tasks.JGORefreshTask
import com.calreren.sdk.ui.tasks.JGORootSceneRenderer
import com.calreren.sdk.util.JGOTypeConverter
import files.FileSystems
import scenes.SceneLoader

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
    public val imageLoader: h_2
    public val platformInfo: PlatformInfo
    public val dispatchers: AndroidDispatchers
    public val propertyManager: JGOPropertyManager
    public val executor: JGOExecutor
    public val loading: Loading
    public val trayController: TrayController
    public val dialogs: JGODialogs
    public val androidPlatform: AndroidPlatform
    public val sceneStack: AppSceneStack
    public val json: JsonParser
    public val defaultImageLoader: h_2
    public val observers: ObserverChannels
    public val connectivityMonitor: ConnectivityMonitor
    public val settings: SettingsStore
    public val secureSettings: SettingsStore
    public val plainSettings: SettingsStore
    public val sharedSettings: SettingsStore
    public val urlFactory: UrlFactory
    public val configStore: AppConfigStore
    public val sceneRepository: SceneRepository
    public val androidServices: AndroidServices
    public val variableStore: VariableStore
    public val boxUrlResolver: BoxUrlResolver
    public val dataCodec: DataCodec
    public val deviceIdProvider: DeviceIdProvider
    public val androidSettings: AndroidSettings
    public val typeConverter: JGOTypeConverter
    public val variableRepository: VariableRepository
    public val variableScheduler: i_2
    public val styleResolver: StyleResolver
    public val timeProvider: TimeProvider
    public val variableResolver: VariableResolver
    public val reports: JGOReports
    public val messagingHub: MessagingHub
    public val sessionManager: SessionManager
    public val variableManager: VariableManager
    public val screenMetrics: ScreenMetrics
    public val boxExecutor: BoxExecutor
    public val scriptEngine: ScriptEngine
    public val dataScriptBuilder: CalrerenDataScriptBuilder
    public val activeBoxTracker: ActiveBoxTracker
    public val lifecycleState: LifecycleState
    public val platformWrapper: PlatformWrapper
    public val activityInteractor: ActivityInteractor
    public val permissionChecker: PermissionChecker
    public val boxImageLoader: BoxImageLoader
    public val http: Http
    public val eagerFileCache: EagerFileCache
    public val actionContext: ActionContext
    public val actionQueue: ActionQueue
    public val apiClient: ApiClient
    public val lifecycle: Lifecycle
    public val variableMonitor: JGOVariableMonitor
    public val boxEventHandler: BoxEventHandler
    public val variableSync: VariableSync
    public val analytics: Analytics
    public val fencesDownloader: FencesDownloader
    public val beaconConfigRepository: JGOBeaconConfigRepository
    public val oasisIntegration: OasisIntegration
    public val assetRepository: AssetRepository
    public val assetDownloader: AssetDownloader
    public val sceneFetcher: SceneFetcher
    public val composeRenderer: ComposeRenderer
    public val geofences: Geofences
    public val locationTracker: LocationTracker
    public val configUpdater: ConfigUpdater
    public val sceneLoader: SceneLoader
    public val sceneUpdater: SceneUpdater
    public val assetFileStore: AssetFileStore
    public val extensions: JGOAndroidExtensions
    public val stateRestorer: StateRestorer
    public val reportUploader: JGOReportUploader
    public val screenTracker: ScreenTracker
    public val appInitializer: AppInitializer
    public val uiController: UiController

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
        propertyManager = JGOPropertyManager(globalSettings, app, logger)
        executor = JGOExecutor(dispatchers, logger)
        loading = Loading(dispatchers)
        trayController = TrayController()
        dialogs = JGODialogs(executor)
        // Kept local; the same history instance is handed to both the JS lite context and the
        // action queue.
        val actionHistory = ActionHistory()
        androidPlatform = components.androidPlatform
        sceneStack = AppSceneStack()
        json = JsonParser(logger)
        // Set independently of components.imageLoader; code that receives defaultImageLoader gets
        // this value, not imageLoader.
        defaultImageLoader = h_2.o
        observers = ObserverChannels()
        connectivityMonitor = components.connectivityMonitor
        val preferences = components.preferences
        val cacheManager = components.cacheManager

        // All settings views share one store
        settings = SettingsStore(imageLoader, propertyManager, cacheManager, cacheManager, app.settingsFlag)
        // secureSettings, plainSettings and sharedSettings are all this one instance, so a write
        // through any of them is seen through the others. Constructors below that take two or
        // three settings arguments get the same object in each slot.
        secureSettings = settings
        plainSettings = secureSettings
        sharedSettings = plainSettings
        urlFactory = UrlFactory(sharedSettings, property)
        val secureStringStorage = SecureStringStorage(preferences)
        val persistentStorage = PersistentStorageHolder(preferences)
        configStore = AppConfigStore(sharedSettings, observers, components.logger, components.dispatchers, json)
        sceneRepository = SceneRepository(logger, secureStringStorage, imageLoader, dispatchers, propertyManager)
        androidServices = components.androidServices
        variableStore = VariableStore(preferences)
        boxUrlResolver = BoxUrlResolver(urlFactory, persistentStorage, dispatchers)
        dataCodec = DataCodec(logger)
        deviceIdProvider = DeviceIdProvider(platformInfo, sharedSettings, logger)
        val deviceInfo = components.deviceInfo
        androidSettings = AndroidSettings(preferences, deviceInfo, components.logger, components.dispatchers)
        typeConverter = JGOTypeConverter(dateParser, logger)
        variableRepository = VariableRepository(
            variableStore, androidSettings, imageLoader, typeConverter, logger, dispatchers, propertyManager,
        )
        // Needs variableRepository, so it cannot move above it; the scheduler is then shared by
        // the JS lite context, the script engine and the scene services.
        variableScheduler = createVariableScheduler(variableRepository, imageLoader)
        styleResolver = StyleResolver(logger, typeConverter)
        timeProvider = TimeProvider(components.systemTime, dateParser)
        variableResolver = VariableResolver(variableRepository, timeProvider, globalSettings)
        // Both settings parameters receive the same store.
        reports = JGOReports(logger, imageLoader, sharedSettings, sharedSettings, configStore, json, dispatchers)
        val application = components.application
        val messaging = AndroidMessaging(androidPlatform, application, components.logger, components.notificationFlows)
        messagingHub = MessagingHub(messaging, logger, reports, dialogs, executor)
        sessionManager = SessionManager(observers, app, logger, variableRepository)
        variableManager = VariableManager(logger, variableRepository)
        screenMetrics = ScreenMetrics(dispatchers)
        val connectivity = AndroidConnectivity(application, components.logger, executor)
        NetworkStatusReporter(screenMetrics, connectivity, logger)
        boxExecutor = BoxExecutor(dispatchers)

        // --- JS & Filters ---
        val filters = FilterRegistry()
        // The special functions read the content read state through it (JGOSpecialFunctionLookup).
        val variableFunction = MonitorHub(variableRepository)
        val jsLiteContext = JsLiteContext(variableRepository)
        scriptEngine = ScriptEngine(logger, filters, jsLiteContext)
        // Both settings parameters receive the same store.
        dataScriptBuilder = CalrerenDataScriptBuilder(propertyManager, deviceIdProvider, sharedSettings, sharedSettings)
        activeBoxTracker = ActiveBoxTracker(reports, observers, logger, variableRepository)
        lifecycleState = LifecycleState(logger, dataScriptBuilder)
        val beaconRanger = BeaconRanger(logger, propertyManager, preferences)
        platformWrapper = components.platformWrapper
        activityInteractor = ActivityInteractor(
            components.application, components.androidPlatform, variableRepository, observers, components.logger,
            dialogs,
        )
        permissionChecker = PermissionChecker(logger, variableRepository, sharedSettings, platformWrapper, activityInteractor)
        val imageDecoder = AndroidImageDecoder(components.dispatchers)
        boxImageLoader = BoxImageLoader(imageDecoder)

        // --- Network ---
        val clientFactory = OkHttpClientFactory(application)
        val headersProvider = HeadersProvider(components.logger)
        http = Http(logger, clientFactory, headersProvider)
        val networkApi = NetworkApi(
            http, executor, components.logger, FileSystems.SYSTEM, application.filesDir.absolutePath,
        )
        eagerFileCache = EagerFileCache(networkApi, propertyManager, logger)
        // Created empty here because the action queue and the scene services need it now. Its
        // extensions are only assigned near the end, once the extension set exists.
        actionContext = ActionContext()
        // The queue is built long before its environment, which needs nearly every service in this
        // container; the environment is supplied in the last step of init.
        actionQueue = ActionQueue(observers, sceneStack, executor, logger, dispatchers, actionContext, actionHistory)
        val requestContext = RequestContext(actionQueue, sessionManager, sharedSettings, permissionChecker)
        val platformDetails = PlatformDetails(application, components.logger, executor)
        val requestFactory = RequestFactory(
            logger, sceneStack, sharedSettings, sharedSettings, propertyManager, deviceIdProvider, timeProvider,
            variableResolver, connectivityMonitor, platformInfo, requestContext, imageLoader, permissionChecker,
            activityInteractor, platformDetails,
        )
        apiClient = ApiClient(
            app, logger, http, observers, sharedSettings, sharedSettings, dialogs, reports, urlFactory, json,
            platformInfo, requestContext, requestFactory,
        )
        // One Lifecycle instance is shared by the variable monitor, ping service, box animator and
        // scene services.
        lifecycle = Lifecycle()
        variableMonitor = JGOVariableMonitor(
            sharedSettings, dialogs, observers, variableRepository, apiClient, sceneStack, sharedSettings, reports,
            logger, configStore, executor, imageLoader, typeConverter, dispatchers, lifecycle,
        )
        boxEventHandler = BoxEventHandler(
            logger, sharedSettings, reports, sceneStack, executor, dialogs, actionQueue, variableMonitor,
        )
        variableSync = VariableSync(sharedSettings, variableMonitor, variableRepository)
        analytics = Analytics(variableSync, sessionManager, executor, reports)
        fencesDownloader = FencesDownloader(apiClient, reports, connectivityMonitor, logger, observers, executor)
        beaconConfigRepository = JGOBeaconConfigRepository(logger, propertyManager, fencesDownloader, preferences)
        oasisIntegration = OasisIntegration()
        val appInspector = AppInspector(
            propertyManager, sessionManager, screenMetrics, configStore, activeBoxTracker, variableMonitor,
            variableRepository, logger, http, scriptEngine,
        )
        // Downloads assets through components.downloadClient rather than through the http client
        // built above.
        assetRepository = AssetRepository(boxUrlResolver, executor, components.downloadClient)
        val networkQueue = NetworkQueue(sceneRepository, scriptEngine, urlFactory, typeConverter, logger)
        assetDownloader = AssetDownloader(
            logger, observers, assetRepository, boxUrlResolver, urlFactory, networkQueue, dispatchers, executor,
        )
        // Opened under its own name, apart from the "globals" store used for the main scene
        // globals below. Renaming either store changes which persisted entries are read.
        val localeMessagesStore = openPreferenceStore(preferences, "locale_messages")
        val localeGlobals = SceneGlobals(dispatchers, localeMessagesStore, styleResolver, scriptEngine, boxExecutor)
        val localeManager = LocaleManager(apiClient, localeGlobals, logger, variableResolver, executor)
        sceneFetcher = SceneFetcher(
            logger, apiClient, loading, dialogs, sceneRepository, networkQueue, boxExecutor, localeManager,
        )
        composeRenderer = components.composeRenderer

        // --- Location ---
        val fenceApi = FenceApi(logger, reports, apiClient, executor)
        val geofenceManager = JGOAndroidGeofenceManager(application)
        geofences = Geofences(
            observers, fenceApi, propertyManager, sharedSettings, reports, logger, requestFactory, androidServices,
            geofenceManager, dispatchers, permissionChecker, executor, variableRepository, variableSync,
            fencesDownloader,
        )
        locationTracker = LocationTracker(
            logger, sharedSettings, geofences, reports, variableRepository, imageLoader, fenceApi,
        )
        configUpdater = ConfigUpdater(sharedSettings, configStore, actionQueue, imageLoader)
        sceneLoader = SceneLoader(
            executor, sessionManager, sceneFetcher, sceneRepository, actionQueue, logger, activeBoxTracker,
        )
        sceneUpdater = SceneUpdater(
            logger, observers, sceneRepository, sceneFetcher, assetDownloader, networkQueue, executor, dispatchers,
            sceneLoader,
        )
        assetFileStore = AssetFileStore(application, executor, components.logger, eagerFileCache)

        // --- Extensions ---
        val targetPlatform = platformInfo.targetPlatform
        val boxPlatformAdapter = BoxPlatformAdapter(screenMetrics, targetPlatform)
        val extensionContext = ExtensionContext(
            platformInfo, targetPlatform, logger, observers, variableRepository, platformWrapper, permissionChecker,
            activityInteractor, sceneStack, apiClient, requestFactory, http, variableSync, settings, reports,
            propertyManager, executor, variableMonitor, json, beaconRanger, screenMetrics, typeConverter,
            timeProvider, variableResolver, imageLoader, dateParser, dialogs, fencesDownloader, boxPlatformAdapter,
            analytics, appInspector, sceneLoader, globalSettings, oasisIntegration,
        )
        val androidExtensionContext = AndroidExtensionContext(
            extensionContext, components.androidPlatform, components.application, components.notificationHelper,
            components.permissions,
        )
        // Must come after the extension context is complete, and before the inspector lookup, the
        // scene services and the action context, which all use it.
        extensions = JGOAndroidExtensions(androidExtensionContext)

        // The extension set itself may be the inspector; otherwise look for a registered one
        val root: Extension = extensions
        // The extension set itself is checked first. Otherwise only the first registered
        // InspectorExtension is taken; any later ones are ignored.
        val found: Extension? =
            if (root is InspectorExtension) root else extensions.registered.firstOrNull { it is InspectorExtension }
        // Both branches yield an InspectorExtension or null, so the cast never throws. When no
        // inspector is present, the interaction controller receives null.
        val inspectorExtension = found as InspectorExtension?

        val interactionController = SceneInteractionController(
            logger, actionQueue, sharedSettings, app, propertyManager, sessionManager, variableRepository, json,
            defaultImageLoader, sceneStack, inspectorExtension, variableSync, reports, platformInfo,
        )
        // Main scene globals store, separate from the "locale_messages" store used by the locale
        // manager.
        val globalsStore = openPreferenceStore(preferences, "globals")
        // A second SceneGlobals instance, distinct from the one owned by the locale manager.
        val sceneGlobals = SceneGlobals(dispatchers, globalsStore, styleResolver, scriptEngine, screenMetrics)
        val syncCoordinator = SyncCoordinator(
            logger, reports, observers, sceneRepository, executor, actionQueue, dialogs, plainSettings, apiClient,
            settings, variableMonitor, configStore, eagerFileCache, variableRepository, sceneGlobals,
            connectivityMonitor, variableResolver, interactionController, configUpdater, sessionManager,
            sceneUpdater, sceneFetcher, assetFileStore,
        )
        val assetPrefetcher = AssetPrefetcher(assetRepository, executor, logger, assetFileStore, boxUrlResolver)
        // Takes the same variable store and Android settings as the variable repository, so
        // restored state lands in the storage the repository reads.
        stateRestorer = StateRestorer(variableRepository, geofences, variableStore, androidSettings, androidServices)
        val variableObserver = VariableObserver(observers, variableRepository)
        val launchUriHandler = JGOLaunchUriHandler(components.imageLoader, components.logger)
        val boxAnimator = BoxAnimator(lifecycle, observers, variableObserver, launchUriHandler, dispatchers)
        val monitorRegistry = MonitorRegistry(
            logger, observers, sceneStack, sessionManager, actionQueue, activeBoxTracker, sceneRepository,
            sceneFetcher, executor, dispatchers, sceneLoader,
        )
        val navigationController = NavigationController(logger, sceneStack, configStore, actionQueue, sessionManager)
        val reportsRepository = KeyValueReportsRepository(preferences)
        // The same settings store fills all three settings parameters.
        reportUploader = JGOReportUploader(
            logger, platformInfo, reports, apiClient, observers, propertyManager, reportsRepository, sceneStack,
            settings, settings, settings, imageLoader, deviceIdProvider, geofences, json, executor, timeProvider,
            dispatchers, activityInteractor, permissionChecker,
        )
        val pingService = PingService(
            executor, apiClient, logger, json, variableMonitor, observers, dispatchers, urlFactory, lifecycle,
        )
        screenTracker = ScreenTracker(logger, sceneStack, sessionManager)
        val bundledAssets = BundledAssets(application)

        // --- Scenes & UI ---
        val sceneServices = SceneServices(
            app, logger, imageLoader, reports, sharedSettings, sceneRepository, variableRepository, boxUrlResolver,
            sceneStack, actionContext, actionQueue, configStore, composeRenderer, eagerFileCache, bundledAssets,
            loading, dataScriptBuilder, configUpdater, urlFactory, scriptEngine, boxImageLoader, json, typeConverter,
            dispatchers, executor, variableManager, screenMetrics, interactionController, trayController,
            styleResolver, lifecycle, variableScheduler, extensions, boxExecutor,
        )
        val rootSceneRenderer = JGORootSceneRenderer(
            logger, sceneServices, executor, configStore, monitorRegistry, variableMonitor, reports,
            assetPrefetcher, loading, trayController, activeBoxTracker, sessionManager, sceneRepository,
            assetDownloader, interactionController, plainSettings, propertyManager, sceneUpdater, variableManager,
            sceneFetcher,
        )
        val localSceneNavigator = JGOLocalSceneNavigator(
            logger, sceneServices, sceneRepository, executor, reports, activeBoxTracker, sceneFetcher,
            variableManager,
        )
        val refreshTask = JGORefreshTask(logger, executor, reports, assetDownloader, monitorRegistry, sceneUpdater)
        // Shared by the span context and the action environment.
        val appContext = AndroidAppContext(application)
        appInitializer = AppInitializer(
            app, platformInfo, observers, reports, reportUploader, logger, propertyManager, syncCoordinator,
            sceneStack, variableRepository, stateRestorer, settings, loading, interactionController, sessionManager,
            activeBoxTracker, sceneRepository, apiClient, executor, screenMetrics, fencesDownloader,
            deviceIdProvider, imageLoader, sceneLoader,
        )
        AppLifecycleObserver(
            apiClient, reports, settings, propertyManager, stateRestorer, variableMonitor, fencesDownloader,
            sceneFetcher, appInitializer, monitorRegistry, syncCoordinator, assetRepository, screenTracker, executor,
            deviceIdProvider, logger, platformInfo, app, urlFactory,
        )
        val boxFocusManager = BoxFocusManager(variableRepository, imageLoader)
        uiController = UiController(
            logger, appInitializer, variableManager, sessionManager, activeBoxTracker, dialogs, loading,
            trayController, navigationController, dispatchers, boxEventHandler, locationTracker, permissionChecker,
            screenTracker, interactionController, boxFocusManager, variableSync,
        )
        val spanContext = SpanContext(
            variableRepository, logger, defaultImageLoader, typeConverter, executor, appContext, http,
        )

        // --- Actions ---
        actionContext.extensions = extensions
        // The action context now gets its extensions; anything that read them from it before this
        // point saw them unset. The environment takes nearly every service, so it can only be
        // assembled once all of them are assigned.
        val actionEnvironment = ActionEnvironment(
            androidPlatform, logger, imageLoader, timeProvider, variableResolver, propertyManager, variableSync,
            actionQueue, variableRepository, lifecycleState, configStore, loading, trayController, dialogs,
            secureSettings, sharedSettings, reports, eagerFileCache, bundledAssets, variableMonitor, apiClient, http,
            sceneFetcher, activeBoxTracker, sessionManager, interactionController, permissionChecker,
            platformWrapper, activityInteractor, sceneRepository, monitorRegistry, actionContext, executor,
            localSceneNavigator, refreshTask, rootSceneRenderer, appInitializer, json, messagingHub, dataCodec,
            defaultImageLoader, typeConverter, variableObserver, appContext, spanContext, boxImageLoader,
            pingService, boxAnimator, analytics, beaconConfigRepository, oasisIntegration,
        )
        // Must stay the final step of init: every value in the environment has to be assigned
        // first, and the queue's environment stays incomplete until this call.
        actionQueue.environment.complete(actionEnvironment)
    }
}
