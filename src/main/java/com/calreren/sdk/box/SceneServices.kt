package com.calreren.sdk.box

import com.calreren.sdk.property.App
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.persistent.DeviceSettings
import com.calreren.sdk.persistent.SceneRepository
import com.calreren.sdk.infra.InteractionState
import com.calreren.sdk.actiondata.ActionParser
import com.calreren.sdk.infra.ActionQueue
import com.calreren.sdk.infra.SceneStack
import com.calreren.sdk.android.ui.LayoutMeasurement
import com.calreren.sdk.network.EagerFileCache
import com.calreren.sdk.assets.AssetRepository
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.infra.CalrerenDataScriptBuilder
import com.calreren.sdk.infra.ReturnTimeoutChecker
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.util.JGOSerializableMarker
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.infra.JGOLaunchUriHandler
import com.calreren.sdk.ui.ActiveBoxTracker
import com.calreren.sdk.infra.ObserverChannels
import com.google.android.datatransport.runtime.scheduling.jobscheduling.i_2
import com.calreren.sdk.infra.WebBridge

/**
 * Holds the services a [Scene] relies on.
 */
internal class SceneServices(
    val app: App,
    val logger: AppLogger,
    val timeSource: TimeSource,
    val report: JGOReports,
    val deviceSettings: DeviceSettings,
    val sceneRepository: SceneRepository,
    val variableRepository: VariableRepository,
    val imageSizeRepository: ImageSizeRepository,
    val interactionState: InteractionState,
    actionParser: ActionParser,
    val actionQueue: ActionQueue,
    val sceneStack: SceneStack,
    val layoutMeasurement: LayoutMeasurement,
    val eagerFileCache: EagerFileCache,
    val assetRepository: AssetRepository?,
    val loading: Loading,
    val dataRequests: CalrerenDataScriptBuilder,
    val homeSceneTimeout: ReturnTimeoutChecker,
    val urlFactory: UrlFactory,
    val expressionParser: expressions.ExpressionParser,
    val animator: Animator,
    val json: JsonParser,
    val typeConverter: JGOTypeConverter,
    val threads: JGOSerializableMarker,
    val executor: JGOExecutor,
    val rootLayoutSpec: RootLayoutSpec,
    val sceneGlobals: SceneGlobals,
    val brightnessState: JGOLaunchUriHandler?,
    val brightness: ActiveBoxTracker,
    val nodeContext: NodeContext,
    val sceneLifecycleMonitor: ObserverChannels,
    val timeProvider: i_2,
    val extension: WebBridge,
    localeMessages: LocalizedValue
)
