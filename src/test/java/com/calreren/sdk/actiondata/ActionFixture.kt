package com.calreren.sdk.actiondata

import com.calreren.sdk.MemoryDatabase
import com.calreren.sdk.memoryRepository
import androidx.activity.ComponentActivity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calreren.sdk.JGOIntents
import com.calreren.sdk.android.AndroidIntentLauncher
import com.calreren.sdk.android.ui.AndroidRenderContext
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.box.AppActions
import com.calreren.sdk.box.BoxAnimator
import com.calreren.sdk.box.UiHost
import com.calreren.sdk.android.ui.JGOAndroidAnimationExecutor
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.FormFieldBox
import com.calreren.sdk.box.FormSubmitter
import com.calreren.sdk.box.SubmitButtonBox
import com.calreren.sdk.infra.AndroidAppContext
import com.calreren.sdk.jslite.FormObject
import com.calreren.sdk.network.Http
import com.calreren.sdk.span.SpanContext
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlin.io.encoding.Base64
import com.calreren.sdk.box.BoxServices
import com.calreren.sdk.box.JGOContext
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.Scene
import com.calreren.sdk.box.SceneUiState
import com.calreren.sdk.box.ScreenMetrics
import com.calreren.sdk.android.JGOAndroidDisplay
import com.calreren.sdk.android.JGOAndroidSocial
import com.calreren.sdk.network.JGONetworkError
import java.io.IOException
import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.infra.Lifecycle
import com.calreren.sdk.infra.ActionHistory
import com.calreren.sdk.infra.ActivityInteractor
import com.calreren.sdk.infra.PermissionChecker
import com.calreren.sdk.infra.ActionQueue
import com.calreren.sdk.infra.JGOAppSceneStack
import com.calreren.sdk.infra.SceneStack
import com.calreren.sdk.infra.SceneNavigator
import com.calreren.sdk.network.SceneDownloader
import com.calreren.sdk.persistent.DeviceSettings
import com.calreren.sdk.persistent.SceneRepository
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.ui.tasks.JGOIncludedSceneRenderer
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.DateParser
import com.calreren.sdk.infra.JGOAndroidLocalization
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.PlatformWrapper
import com.calreren.sdk.infra.SceneLifecycleMonitor
import com.calreren.sdk.infra.SessionManager
import com.calreren.sdk.infra.SystemSettings
import com.calreren.sdk.integration.oasis.RadioBluetoothService
import com.calreren.sdk.location.beacons.JGOBeaconConfigRepository
import com.calreren.sdk.network.FencesDownloader
import com.calreren.sdk.network.NetworkQueue
import com.calreren.sdk.network.models.JGOFencesResponseModel
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.util.EventChannel
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.network.models.JGOSceneResponseModel
import com.calreren.sdk.infra.AndroidPlatformInfo
import com.calreren.sdk.infra.InfraSettings
import com.calreren.sdk.infra.JGOLocale
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.jslite.FilterRegistry
import com.calreren.sdk.jslite.JsLiteContext
import com.calreren.sdk.jslite.JsValueOperators
import com.calreren.sdk.jslite.ScriptEngine
import com.calreren.sdk.jslite.TreeObjectResolver
import com.calreren.sdk.parsers.BoundsProvider
import com.calreren.sdk.parsers.DeviceInfo
import com.calreren.sdk.parsers.GlobalObject
import com.calreren.sdk.parsers.JGOJsFunctions
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.persistent.GlobalSettingsStore
import com.calreren.sdk.android.AndroidSettingsStore
import android.content.Context
import com.calreren.sdk.property.App
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.JGOTypeConverter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.robolectric.Robolectric
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import com.calreren.sdk.box.JGOAudio
import com.calreren.sdk.infra.AndroidSoundPool
import com.calreren.sdk.infra.LifecycleEvents
import com.calreren.sdk.infra.SoundPoolFactory
import com.calreren.sdk.network.JGOEagerFileCache
import com.calreren.sdk.ui.TrayController
import com.calreren.sdk.ui.tasks.JGOTrayRenderer
import com.calreren.sdk.ui.tasks.JGORootSceneRenderer
import com.calreren.sdk.ui.ScreenEvent
import com.calreren.sdk.ui.compose.CalrerenRoot
import com.calreren.sdk.box.params.sceneDataOf
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.runBlocking
import com.calreren.sdk.ui.compose.ComposeTextMeasurer
import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.box.SceneServices
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.box.SceneUiStates
import com.calreren.sdk.box.AnimationSizeCache
import com.calreren.sdk.box.TextLayoutTracker
import com.calreren.sdk.box.ImageSizeRepository
import com.calreren.sdk.box.ImageSize
import com.calreren.sdk.box.UrlFactory
import com.calreren.sdk.box.Animator
import com.calreren.sdk.box.AnnulusBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.SceneRoot
import com.calreren.sdk.infra.TransformableMap
import com.calreren.sdk.infra.createJobScheduler
import com.calreren.sdk.integration.mts.JGOMTSAdapter
import com.calreren.sdk.integration.mts.JGOMTSExtension
import java.io.File

/**
 * The program's action path on one scene: content actions are made by ActionBoxFactory, run by
 * the ActionQueue and resolved by the ActionParser, with real services built in memory.
 */
class ActionFixture {
    val logged = mutableListOf<String>()
    val logger = object : AppLogger {
        override fun verbose(tag: String, message: () -> Any) {}
        override fun debug(tag: String, e: Throwable?, message: () -> Any) { logged += "debug ${message()}" }
        override fun warn(tag: String, e: Throwable?, message: () -> Any) { logged += "warn ${message()}" }
        override fun error(tag: String, e: Throwable?, message: () -> Any) { logged += "error ${message()}" }
        override fun reportContent(e: Throwable) {}
    }
    private val database = MemoryDatabase()
    val converter = JGOTypeConverter(DateParser(), logger)
    val repository = memoryRepository(database, logger, converter)
    val localeManager = LocaleManager(
        repository,
        PlatformWrapper(JGOAndroidLocalization(ApplicationProvider.getApplicationContext()), DateParser()),
        GlobalSettingsStore(database),
    )
    val app: Application = ApplicationProvider.getApplicationContext()
    /** The expression engine, with the operators and resolvers the container installs. */
    val engine = ScriptEngine(logger, FilterRegistry(), JsLiteContext(repository)).apply {
        val localization = PlatformWrapper(JGOAndroidLocalization(app), DateParser())
        val operators = JsValueOperators(localization, converter, InfraSettings { JGOLocale("en", "US") })
        val tree = JGOTreeObjectLookup(repository, object : BoundsProvider {
            override fun top(context: ParserContext) = 0f
            override fun left(context: ParserContext) = 0f
            override fun width(context: ParserContext) = 400f
            override fun height(context: ParserContext) = 800f
        }, object : DeviceInfo {
            override fun deviceToken() = null
        }, object : GlobalObject {
            override fun resolve(name: String, context: ParserContext) = null
        }, object : JGOSceneRoot {
            override val rootScene = null
        })
        val functions = JGOJsFunctions(tree, repository, AndroidPlatformInfo(app), JsonParser(), operators, localization, converter, repository.timeSource, repository.timeSource)
        filters.install(operators, tree, functions, TreeObjectResolver(tree))
    }
    /** The app's settings in its SharedPreferences, with the startup's home scene. */
    val settings = AndroidSettingsStore(app, app.getSharedPreferences("settings", Context.MODE_PRIVATE)).apply { homeScene = JGOSceneId("home") }
    val stack: SceneStack = JGOAppSceneStack(settings, logger, ShutdownCoroutineHolder(), JsonParser())
    val reports = JGOReports(logger, repository.timeSource, settings, settings, stack, JsonParser(), ShutdownCoroutineHolder())
    /** The templates downloaded, by id (all of the property "amcr"). */
    val templates = mutableMapOf<JGOSceneId, JGOSceneTemplate>()
    private val sceneRepository = object : SceneRepository {
        override val deviceSettings = object : DeviceSettings { override val activePropertyCode = PropertyCode("amcr") }
        override fun findTemplate(id: JGOSceneId?, propertyCode: PropertyCode) = templates[id]
    }
    /** The root scenes the scene stack showed through the renderer, in order. */
    val shown = mutableListOf<SceneData>()
    /** Why each of them was shown. */
    val causes = mutableListOf<JGOCauseType>()
    private val executor = JGOExecutor(ShutdownCoroutineHolder(), logger)
    /** What the camera sees, frame by frame. */
    val camera = mutableListOf<CameraQrScanner.Frame>()
    /** The lines of text the camera reads on a card, frame by frame. */
    val cardText = mutableListOf<List<String>>()
    val activityInteractor = ActivityInteractor(app, logger, ShutdownCoroutineHolder())
    /** The activity the app shows; the dialogs show over it. */
    val screen: ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    val dialogs = JGODialogs(executor).apply {
        currentJob.complete(object : AndroidRenderContext { override val activity = screen })
    }
    val appActions = AppActions()
    val history = ActionHistory()
    /** The advertisements the BLE radio receives. */
    val radio = mutableListOf<RadioBluetoothService.Received>()
    /** The answers of the fences download (network job), which carry the beacon configs. */
    val fences = object : FencesDownloader {
        override val fences = EventChannel<JGOFencesResponseModel>()
        override fun refresh() {}
    }
    /** The requests sent (their clients, JGONetworkQueue and the HTTP client, are the network job's): the beacon scans reported, the forms submitted, the documents uploaded. */
    val requests = mutableListOf<String>()
    /** The files the HTTP client (network job) serves, by URL, and the property switches asked for (JGOLifecycle's). */
    val files = mutableMapOf<String, ByteArray>()
    val http = object : Http {
        override suspend fun downloadBytes(url: String, useCache: Boolean) = files[url] ?: throw JGONetworkError(IOException(url), false, 404)
        override suspend fun request(method: HttpMethod, url: String, body: JsonElement, headers: Map<String, String>) =
            (JsonParser.parse(answer) as JsonObject).also { requests += "${method.value} $url $body" }
    }
    val propertyChanges = mutableListOf<Pair<PropertyCode, JGOSceneId?>>()
    val monitor = JGOVariableMonitor(repository)
    val parser = ActionParser()
    val queue = ActionQueue(executor, logger, parser, history)
    /** The screen the scenes (the root scene and the tray's) are laid out on. */
    val screenMetrics = ScreenMetrics(logger, repository)
    /** The app's view lifecycle (the app shell tells it) and sound setting (the audio job's), which the scenes' sound players follow. */
    val lifecycleEvents = LifecycleEvents()
    val sound = object : JGOAudio {
        override val isSoundOn = true
        override val enabled = EventChannel<Boolean>()
    }
    /** The media files the startup cached ahead (its download is the network job's). */
    val mediaCache = JGOEagerFileCache(File(app.cacheDir, "media"), http)
    /** The tray: the scene it shows, its size, edge and whether it is open. */
    val tray = TrayController(reports, lifecycleEvents, logger, repository)
    // the downloader (network job) is not built: the templates are all here and need nothing more
    private val noNetwork = object : SceneDownloader {
        override fun isTemplateReady(template: JGOSceneTemplate) = true
        override fun cancelRequests() {}
        override suspend fun fetchSceneForNavigationAction(templateId: JGOSceneId) = Result.failure<JGOSceneTemplate>(IllegalStateException("no network"))
    }

    val loading = Loading()
    /** The scenes' services, as the container builds them (JGOContext); paths load from the property's server, other URLs as they are. */
    internal val sceneServices = SceneServices(
        App(JGOProperty("amcr", emptyMap()), emptyList(), false), logger, repository.timeSource, reports,
        sceneRepository.deviceSettings, sceneRepository, repository,
        object : ImageSizeRepository { override fun resolve(url: String): ImageSize? = null },
        parser, queue, stack, ComposeTextMeasurer(app), mediaCache, loading,
        object : UrlFactory { override fun resolve(url: String) = if (":" in url) url else "https://amcr.calreren.com/$url" },
        engine, object : Animator { override fun animate(box: AnnulusBox, key: JGONodeAttributeKey, value: Double) = error("not used") },
        JsonParser(), converter, ShutdownCoroutineHolder(), executor, screenMetrics, SceneGlobals(ShutdownCoroutineHolder()),
        BoxServices(logger, converter), SceneLifecycleMonitor(), createJobScheduler(repository, repository.timeSource),
        JGOMTSExtension(JGOMTSAdapter()), SceneUiStates(), AnimationSizeCache(), TextLayoutTracker(), lifecycleEvents, sound,
        SoundPoolFactory { AndroidSoundPool(app) }, TransformableMap(emptyMap()),
    )
    /** What the main screen shows: the root scene the renderer shows. */
    val sceneRoot = SceneRoot(lifecycleEvents, App(JGOProperty("amcr", emptyMap()), emptyList(), false), logger, repository)
    /** The main screen's root scene renderer: the scene stack shows each root scene through it. */
    internal val renderer = JGORootSceneRenderer(
        logger, sceneServices, executor, stack, reports, loading, tray, sceneRoot, sceneRepository, settings,
        JGOPropertyManager(App(JGOProperty("amcr", emptyMap()), emptyList(), false)), screenMetrics, noNetwork,
    )
    val context = ActionContext(
        logger, localeManager, JGOPropertyManager(App(JGOProperty("amcr", emptyMap()), emptyList(), false)), repository,
        dialogs, reports, monitor, parser, executor,
        JGOIntents(AndroidIntentLauncher(app), logger, reports, dialogs, executor), converter, appActions,
        animator = BoxAnimator(UiHost(executor, JGOAndroidAnimationExecutor(ShutdownCoroutineHolder()))),
        permissions = PermissionChecker(logger, app, activityInteractor),
        display = JGOAndroidDisplay(app, activityInteractor),
        settings = settings,
        qrScanner = CameraQrScanner(camera.asSequence()),
        shareService = JGOAndroidSocial(logger, app, activityInteractor, reports, { "42" }, { "https://amcr.calreren.com/$it" }, http),
        // JGOLifecycle, the app shell, is not built: the property switches asked for are kept
        lifecycle = object : Lifecycle {
            override suspend fun changeProperty(property: JGOProperty, startSceneId: JGOSceneId?, startContentId: ContentId?) =
                propertyChanges.add(property.propertyCode to startSceneId)
        },
        session = SessionManager(settings, monitor, repository),
        cardScanner = CameraCardScanner(cardText.asSequence()),
        activityInteractor = activityInteractor,
        sceneStack = stack,
        sceneNavigator = object : SceneNavigator {
            override suspend fun showScene(sceneData: SceneData, transitionSettings: JGOTransition?, fromBox: Box?, causeType: JGOCauseType) =
                renderer.showScene(sceneData, transitionSettings, fromBox, causeType).also { shown += sceneData; causes += causeType }
        },
        sceneRoot = sceneRoot,
        sceneRepository = sceneRepository,
        sceneDownloader = noNetwork,
        includedSceneRenderer = JGOIncludedSceneRenderer(logger, executor, reports),
        loading = loading,
        systemSettings = object : SystemSettings {
            override fun isLocationEnabled() = true
            override suspend fun awaitBluetoothEnabled() = true
        },
        networkQueue = object : NetworkQueue {
            override suspend fun makeScannedBeaconRequest(label: String, connected: Boolean, sceneId: JGOSceneId, contentId: ContentId?) =
                requests.add("scannedBeacon label=$label connected=$connected sceneId=${sceneId.value}")
            override val restartRequests = EventChannel<Unit>()
        },
        beaconConfigRepository = JGOBeaconConfigRepository(logger, JGOPropertyManager(App(JGOProperty("amcr", emptyMap()), emptyList(), false)), fences, database),
        beaconScanner = RadioBluetoothService(radio.asSequence()),
        formSubmitter = object : FormSubmitter {
            override suspend fun submit(form: FormObject, button: SubmitButtonBox, context: ActionContext, timeout: kotlin.time.Duration?) {
                requests += "submit " + (form.getMember(ParserContext.DEFAULT, "elements") as Sequence<*>).map { it as FormFieldBox }
                    .associate { it.formFieldId.evaluate(ParserContext.DEFAULT) to it.getValue(ParserContext.DEFAULT) }
            }
        },
        spanFormatter = SpanContext(repository, logger, Base64.Default, converter, executor, AndroidAppContext(app), http),
        eagerFileCache = mediaCache,
        trayRenderer = JGOTrayRenderer(logger, sceneServices, sceneRepository, executor, reports, tray, noNetwork, screenMetrics),
    )
    /** What the document server answers an upload. */
    var answer = """{"transactionStatus": 1}"""

    /**
     * The template of a scene [id] whose root box holds [children] (JSON), with the scene [variables] (JSON)
     * and the root box's own attributes [root] (JSON members, each followed by a comma).
     */
    fun template(id: String, children: String = "", variables: String = "{}", root: String = ""): JGOSceneTemplate {
        val json = """{"success": true, "data": {"id": "$id", "rootBox": {"type": "box", $root "children": [$children]}, "variables": $variables}}"""
        val model = JsonParser.json.decodeFromString(JGOSceneResponseModel.serializer(), json).data!!
        return JGOSceneTemplate(model, null, 0L, PropertyCode("amcr"))
    }

    /**
     * A scene "home" with a text box "title", a box "panel", an include box "slot" showing the scene
     * "card", timers ("clock" sets the variable "tick" twice; "ping" and "pong" invoke each other,
     * only when invoked: the timers start when shown), a declared scene variable "greeting" and a
     * form "signup" (a field "name", its submit button "send"; a field of another form). It is the
     * root scene shown (its content not started).
     */
    val scene: Scene = kotlin.run {
        listOf("card", "offer", "login").forEach { templates[JGOSceneId(it)] = template(it) }
        val template = template("home", """{"type": "text", "id": "title", "text": "Hello"},
            {"type": "box", "id": "panel", "left": 10, "height": 120},
            {"type": "include", "id": "slot", "include": "card"},
            {"type": "timer", "id": "clock", "duration": 0.01, "repeat": 1, "onTick": ["SET_VARIABLE", "environment", "tick", "ticked"]},
            {"type": "timer", "id": "ping", "name": "ping", "onTick": ["INVOKE", "^parent.pong"]},
            {"type": "timer", "id": "pong", "name": "pong", "onTick": ["INVOKE", "^parent.ping"]},
            {"type": "hiddenField", "formId": "signup", "formFieldId": "name", "defaultValue": "Ann"},
            {"type": "hiddenField", "formId": "other", "formFieldId": "promo", "defaultValue": "x"},
            {"type": "submitButton", "id": "send", "formId": "signup"}""",
            """{"greeting": {"type": "string", "defaultValue": "hi"}}""")
        Scene(template, template.sceneId, null, sceneServices, screenMetrics).also { sceneRoot.currentScene = it }
    }

    /** Runs what the main thread has to do in the next [ms] milliseconds (animation frames). */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun box(id: String): Box = scene.layoutRoot.getChildBoxes(ParserContext.DEFAULT, recursive = true).first { it.id == id }

    /** What a tap on [box] would enqueue for an action written as [values]; null when it names no kind. */
    fun data(vararg values: Any?, box: Box = scene.layoutRoot) =
        ActionBoxFactory.create(box, JGOActionModel(values.toList()), JGOCauseType.CT_UNKNOWN)

    /**
     * Enqueues [actions], starts the queue and waits until it has run them all, running what they
     * post to the main thread; [meanwhile] is the user, who may answer a dialog.
     */
    fun run(vararg actions: Action, meanwhile: () -> Unit = {}) {
        val done = CompletableDeferred<Unit>()
        actions.forEach(queue::enqueue)
        queue.enqueue(object : Action {
            override suspend fun perform(context: ActionContext) = done.complete(Unit)
        })
        queue.environment.complete(context)
        until(meanwhile) { done.isCompleted }
    }

    /** Runs [data] through the queue and gives what its action gave (the beacon scans give what they found). */
    fun result(data: ActionData): Any? {
        var result: Any? = null
        run(object : Action {
            override suspend fun perform(context: ActionContext) = data.perform(context).also { result = it }
        })
        return result
    }

    /**
     * Shows the scene [id] (its template, [children] of a root box that fills the 360 by 640 dp
     * screen, with [variables]) as the main screen does: the renderer shows it as the root scene and
     * the screen's CalrerenRoot draws what the scene root holds.
     */
    fun showOnScreen(id: String, children: String, variables: String = "{}"): Scene {
        templates[JGOSceneId(id)] = template(id, children, variables, root = """"width": "100%", "height": "100%",""")
        screenMetrics.width.setValue(360f, true, true)
        screenMetrics.height.setValue(640f, true, true)
        screen.setContent { CalrerenRoot(sceneRoot.rootSceneStateFlow.collectAsState().value as ScreenEvent) }
        val shown = runBlocking { renderer.showScene(sceneDataOf(JGOSceneId(id), null), null, null, JGOCauseType.CT_UNKNOWN) }
        repeat(5) { idle(20) }
        return shown!!
    }

    /** Waits until [done], running what is posted to the main thread. */
    fun until(meanwhile: () -> Unit = {}, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "the queue did not finish" }
            shadowOf(Looper.getMainLooper()).idle()
            meanwhile()
            Thread.sleep(5)
        }
    }
}
