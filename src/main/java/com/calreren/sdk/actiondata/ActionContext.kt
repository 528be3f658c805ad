package com.calreren.sdk.actiondata

import com.calreren.sdk.JGOIntents
import com.calreren.sdk.android.JGODisplay
import com.calreren.sdk.android.ShareService
import com.calreren.sdk.box.AppActions
import com.calreren.sdk.box.BoxAnimator
import com.calreren.sdk.box.FormSubmitter
import com.calreren.sdk.box.Forms
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.Lifecycle
import com.calreren.sdk.infra.PermissionChecker
import com.calreren.sdk.infra.SessionManager
import com.calreren.sdk.infra.SystemSettings
import com.calreren.sdk.integration.oasis.BluetoothService
import com.calreren.sdk.location.beacons.JGOBeaconConfigRepository
import com.calreren.sdk.network.NetworkQueue
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.infra.ActivityInteractor
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.SceneNavigator
import com.calreren.sdk.infra.SceneStack
import com.calreren.sdk.network.SceneDownloader
import com.calreren.sdk.persistent.SceneRepository
import com.calreren.sdk.ui.tasks.JGOIncludedSceneRenderer
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.span.SpanContext
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.network.JGOEagerFileCache
import com.calreren.sdk.ui.tasks.JGOTrayRenderer

/**
 * Bundles the services the actions use. It holds those of the actions in the build so far; the
 * others (scene stack, renderers, scanners, ...) join with their actions.
 */
class ActionContext(
    val logger: AppLogger,
    val localeManager: LocaleManager,
    val propertyManager: JGOPropertyManager,
    val variableRepository: VariableRepository,
    val dialogs: JGODialogs,
    val reports: JGOReports,
    val variableMonitor: JGOVariableMonitor,
    val actionParser: ActionParser,
    val executor: JGOExecutor,
    val intents: JGOIntents,
    val typeConverter: JGOTypeConverter,
    val appActions: AppActions,
    val animator: BoxAnimator,
    val permissions: PermissionChecker,
    val display: JGODisplay,
    val settings: SettingsStore,
    val qrScanner: QrScanner,
    val shareService: ShareService,
    val lifecycle: Lifecycle,
    val session: SessionManager,
    val cardScanner: CardScanner,
    val activityInteractor: ActivityInteractor,
    val sceneStack: SceneStack,
    val sceneNavigator: SceneNavigator,
    val sceneRoot: JGOSceneRoot,
    val sceneRepository: SceneRepository,
    val sceneDownloader: SceneDownloader,
    val includedSceneRenderer: JGOIncludedSceneRenderer,
    val loading: Loading,
    val systemSettings: SystemSettings,
    val networkQueue: NetworkQueue,
    val beaconConfigRepository: JGOBeaconConfigRepository,
    val beaconScanner: BluetoothService,
    val formSubmitter: FormSubmitter,
    val spanFormatter: SpanContext,
    val eagerFileCache: JGOEagerFileCache,
    val trayRenderer: JGOTrayRenderer,
) {
    /** The forms of the root scene shown, by id. */
    val forms = Forms(sceneRoot)
}
