package com.calreren.sdk.actiondata

import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.box.AudioManager
import com.calreren.sdk.box.BoxAnimator
import com.calreren.sdk.box.FormSubmitter
import com.calreren.sdk.box.SceneAudioMonitor
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.AppPermissions
import com.calreren.sdk.infra.ActionQueue
import com.calreren.sdk.infra.JGOLaunchUriHandler
import com.calreren.sdk.infra.Lifecycle
import com.calreren.sdk.infra.LifecycleState
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.PhoneNumberFormatter
import com.calreren.sdk.infra.SceneRoot
import com.calreren.sdk.infra.SessionManager
import com.calreren.sdk.infra.SystemSettings
import com.calreren.sdk.infra.UnusedMarkerJ
import com.calreren.sdk.infra.UnusedMarkerN
import com.calreren.sdk.infra.UnusedMarkerQ
import com.calreren.sdk.infra.UnusedMarkerV
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.monitor.MonitorRegistry
import com.calreren.sdk.network.EagerFileCache
import com.calreren.sdk.network.Http
import com.calreren.sdk.network.NetworkClient
import com.calreren.sdk.network.NetworkQueue
import com.calreren.sdk.network.SceneDownloader
import com.calreren.sdk.persistent.PersistentStore2
import com.calreren.sdk.persistent.SceneRepository
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.Analytics
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.span.SpanContext
import com.calreren.sdk.ui.ActiveBoxTracker
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.ui.TrayController
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.ui.tasks.JGOLocalSceneNavigator
import com.calreren.sdk.ui.tasks.JGORootSceneRenderer
import com.calreren.sdk.ui.tasks.TaskQueue
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.assets.AssetLoader
import com.calreren.sdk.assets.AssetRepository
import com.calreren.sdk.location.beacons.JGOBeaconConfigRepository
import com.calreren.sdk.integration.oasis.BluetoothService
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.IntentLauncher
import coil.decode.h_2
import com.calreren.sdk.infra.AndroidAppContext
import com.calreren.sdk.persistent.DeviceSettings

/**
 * Bundles every service an action may use. deviceSettings, http, json and appContext are accepted
 * but not kept as properties, so actions cannot reach them here. Nullable members can be absent
 * and must be checked before use. Some actions cast systemSettings and permissionPrompts to
 * narrower types, so instances passed here must satisfy those casts.
 */
class ActionContext(
    val appDelegate: UnusedMarkerN,
    val logger: AppLogger,
    val timeSource: UnusedMarkerQ,
    val locale: PhoneNumberFormatter,
    val localeSettings: LocaleManager,
    val propertyManager: JGOPropertyManager,
    val session: SessionManager,
    val actionQueue: ActionQueue,
    val variableRepository: VariableRepository,
    val sdkEvents: LifecycleState,
    val sceneStack: UnusedMarkerJ,
    val loading: Loading,
    val brightness: ActiveBoxTracker,
    val dialogs: JGODialogs,
    val serverSettings: PersistentStore2,
    deviceSettings: DeviceSettings,
    val report: JGOReports,
    val eagerFileCache: EagerFileCache,
    assets: AssetLoader?,
    val variableMonitor: JGOVariableMonitor,
    val networkQueue: NetworkQueue,
    http: Http,
    val sceneDownloader: SceneDownloader,
    val tray: TrayController,
    val sceneRoot: SceneRoot,
    val launchUriHandler: JGOLaunchUriHandler?,
    val appPermissions: AppPermissions,
    val permissionPrompts: UnusedMarkerV,
    val systemSettings: SystemSettings,
    val sceneRepository: SceneRepository,
    val monitor: MonitorRegistry?,
    val actionParser: ActionParser,
    val executor: JGOExecutor,
    val taskQueue: TaskQueue?,
    val taskScheduler: JGOLocalSceneNavigator?,
    val taskRunner: JGORootSceneRenderer?,
    val beaconConfig: Lifecycle?,
    json: JsonParser,
    val intents: IntentLauncher,
    val formSubmitter: FormSubmitter,
    val base64: h_2,
    val typeConverter: JGOTypeConverter,
    val audioManager: AudioManager?,
    appContext: AndroidAppContext?,
    val spanFormatter: SpanContext?,
    val animator: BoxAnimator,
    val networkClient: NetworkClient?,
    val audioMonitor: SceneAudioMonitor?,
    val analytics: Analytics,
    val beaconConfigRepository: JGOBeaconConfigRepository,
    val beaconScanner: BluetoothService,
) {
    // The parameter is declared as AssetLoader? but exposed as AssetRepository?. This compiles
    // only while AssetLoader is an AssetRepository.
    val assets: AssetRepository? = assets
}
