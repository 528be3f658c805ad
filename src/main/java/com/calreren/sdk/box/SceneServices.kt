/*
 * Collects the app-wide services and repositories that scenes and boxes use, and implements
 * JGOContext over them. Most context members are constructor properties overridden directly.
 * variables, clock, resolver and imageSizes are getters that return other constructor properties
 * under the context's names. Two members are built here: uiScope, a coroutine scope on the
 * executor's main dispatcher whose SupervisorJob keeps one failed child from cancelling the
 * others, and reporter, an adapter from SceneReporter to the app's JGOReports.
 */
package com.calreren.sdk.box

import com.calreren.sdk.property.App
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.persistent.DeviceSettings
import com.calreren.sdk.persistent.SceneRepository
import com.calreren.sdk.actiondata.ActionParser
import com.calreren.sdk.infra.ActionQueue
import com.calreren.sdk.infra.SceneStack
import com.calreren.sdk.ui.compose.TextMeasurer
import com.calreren.sdk.network.EagerFileCache
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.util.JGOSerializableMarker
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.infra.SceneLifecycleMonitor
import com.calreren.sdk.infra.VariableScheduler
import com.calreren.sdk.infra.WebBridge
import com.calreren.sdk.infra.LifecycleEvents
import com.calreren.sdk.infra.SoundPoolFactory
import com.calreren.sdk.infra.LocalizedValue
import com.calreren.sdk.jslite.ExpressionParser
import com.calreren.sdk.report.JGOReportEventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the services a [Scene] relies on.
 * The scenes and their boxes see them as their JGOContext; the container builds one for all scenes.
 */
internal class SceneServices(
    val app: App,
    val logger: AppLogger,
    val timeSource: TimeSource,
    val report: JGOReports,
    val deviceSettings: DeviceSettings,
    override val sceneRepository: SceneRepository,
    val variableRepository: VariableRepository,
    val imageSizeRepository: ImageSizeRepository,
    actionParser: ActionParser,
    override val actionQueue: ActionQueue,
    val sceneStack: SceneStack,
    override val textMeasurer: TextMeasurer,
    val eagerFileCache: EagerFileCache,
    val loading: Loading,
    val urlFactory: UrlFactory,
    override val expressionParser: ExpressionParser,
    override val animator: Animator,
    val json: JsonParser,
    val typeConverter: JGOTypeConverter,
    val threads: JGOSerializableMarker,
    override val executor: JGOExecutor,
    val rootLayoutSpec: RootLayoutSpec,
    val sceneGlobals: SceneGlobals,
    override val nodeContext: BoxServices,
    override val sceneLifecycleMonitor: SceneLifecycleMonitor,
    val timeProvider: VariableScheduler,
    val extension: WebBridge,
    override val uiState: SceneUiState,
    override val animationSizes: AnimationSizes,
    override val layoutTracker: LayoutTracker,
    override val lifecycleEvents: LifecycleEvents,
    override val audio: JGOAudio,
    override val soundPoolFactory: SoundPoolFactory,
    localeMessages: LocalizedValue
)
    : JGOContext {
    /**
     * Each of these getters returns the same object as its constructor property on every read, so
     * the two names never diverge.
     */
    override val variables: VariableRepository get() = variableRepository
    override val clock: TimeSource get() = timeSource
    override val resolver: UrlFactory get() = urlFactory
    override val imageSizes: ImageSizeRepository get() = imageSizeRepository

    /** Where a destroyed scene hands its saved state to the UI: the main thread. */
    override val uiScope: CoroutineScope = CoroutineScope(executor.mainDispatcher + SupervisorJob())

    /** A scene's reports (its load time) go to the app's reports. */
    override val reporter: SceneReporter = object : SceneReporter {
        // The scene argument is not passed on. The event type, message and userInfo entries go to
        // logInfoWithEntries unchanged.
        override fun report(eventType: JGOReportEventType, scene: String, message: String, userInfo: Map<String, String>) =
            report.logInfoWithEntries(eventType, message, userInfo)
    }
}
