/*
 * Fetches the startup payload from the server, copies its settings into local stores (scene cache
 * version, server variables, eager audio and video files, token, boot config, scene versions,
 * navigation state, home and start scene), then queues navigation to the start scene. There are
 * two entry points. fetchStartupThenLaunchStartScene always navigates after startup and offers a
 * retry dialog on network errors. startupAndLaunchRootSceneIfNeeded first restores or prefetches
 * from the existing scene stack, and navigates after startup only if the home or start scene
 * changed. All startup coroutines run under startupJob, which the lifecycle callbacks cancel and
 * replace, and callStartup is serialized by startupMutex.
 */
package com.calreren.sdk.network

import com.calreren.sdk.actiondata.AbortAction
import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.VariableRepository as JGOVariableRepository
import com.calreren.sdk.infra.AppLogger as JGOLogger
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.network.models.JGOStartupModel
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.infra.AppLifecycle
import com.calreren.sdk.infra.AppLifecycleListener
import com.calreren.sdk.infra.LaunchBlocker
import com.calreren.sdk.infra.LaunchUriState
import com.calreren.sdk.infra.NavActionQueue
import com.calreren.sdk.infra.SceneStack
import com.calreren.sdk.ui.Confirm
import com.calreren.sdk.ui.JGODialogs as DialogManager
import com.calreren.sdk.ui.LoadingIndicator
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import com.calreren.sdk.box.params.NavItem
import com.calreren.sdk.box.params.SceneNavItem
import com.calreren.sdk.box.params.sceneId
import com.calreren.sdk.box.params.matches
import com.calreren.sdk.box.VariableKey
import com.calreren.sdk.persistent.SceneCache
import com.calreren.sdk.persistent.StartupSettings
import com.calreren.sdk.infra.NetworkConnectivity
import com.calreren.sdk.actiondata.ReplaceNavStackAction
import com.calreren.sdk.infra.connectivityLabel
import com.calreren.sdk.infra.registerListener
import com.calreren.sdk.box.params.navItemOf
import java.util.concurrent.CancellationException

class JGOStartupLauncher(
    private val logger: JGOLogger,
    private val reports: JGOReports,
    scope: AppLifecycle,
    private val sceneNavigator: SceneCache,
    private val executor: JGOExecutor,
    private val navStack: NavActionQueue,
    private val launchErrorHandler: LoadingIndicator,
    private val dialogs: DialogManager,
    private val sceneHistory: StartupSettings,
    private val networkQueue: JGONetworkQueue,
    private val startupPrefs: StartupSettings,
    private val navigationState: NavigationState,
    private val variableMonitor: JGOVariableMonitor,
    private val sceneStack: SceneStack,
    private val eagerFileCache: JGOEagerFileCache,
    private val variableRepository: JGOVariableRepository,
    private val tokenRegistrar: TokenRegistrar,
    private val networkConnectivity: NetworkConnectivity,
    private val bootConfig: BootConfig,
    private val rootSceneState: LaunchUriState,
    private val launchBlocker: LaunchBlocker,
    private val sceneRoot: JGOSceneRoot,
    private val scenePrefetchQueue: JGOScenePrefetchQueue,
    private val sceneDownloader: JGOSceneDownloader,
) : AppLifecycleListener() {
    companion object {}

    /**
     * Parent job for every startup coroutine; cancelling it stops an in-flight startup, and it is
     * replaced afterwards because a cancelled job cannot parent new work.
     */
    private var startupJob = SupervisorJob()

    init {
        // Registers for lifecycle callbacks so onAllViewsStopped and onClearAppData can cancel
        // startup.
        registerListener(scope, this)
    }

    /**
     * Held for the whole of callStartup, so two overlapping startups cannot interleave their
     * writes to startupPrefs and the other stores.
     */
    private val startupMutex = Mutex()

    /**
     * Performs the request, applies the payload, and reports whether the home or start scene
     * differs from the values stored before this call.
     */
    private suspend fun callStartup(): CallStartupResult {
        // Locking happens before the try, so the finally only unlocks a mutex this call actually
        // acquired, even if the wait is cancelled.
        startupMutex.lock()
        try {
            val response: JGOStartupModel
            try {
                response = networkQueue.makeStartupRequest()
            } catch (e: JGONetworkError) {
                logger.error("JGOStartupLauncher") {
                    "handleOnErrorRespond()"
                }
                // Builds a message such as "startup error= timeout, statusCode= 503, <connectivity
                // label>"; the status part is left out when statusCode is null.
                val errorMsg = buildString {
                    append("startup error= ")
                    append(e.message ?: "n/a")
                    e.statusCode?.let { append(", statusCode= $it") }
                    append(", ${connectivityLabel(networkConnectivity.currentStatus())}")
                }

                reports.error(
                    JGOReportEventType.DEBUG_STARTUP,
                    errorMsg,
                )
                logger.error("JGOStartupLauncher") { "...error= $errorMsg" }
                logger.error("JGOStartupLauncher") { "...error= ${e.cause}" }
                // Rethrown after logging, so fetchStartupThenLaunchStartScene can show its retry
                // dialog.
                throw e
            }

            val data = response.data
            // A response that reports failure or has no data is turned into a JGONetworkError, so
            // callers handle it the same way as a transport error.
            if (!response.success || data == null) {
                throw JGONetworkError(
                    RuntimeException("success == false or data == null"),
                    false,
                    200,
                )
            }

            // The scene cache is cleared only when both the old and new versions are non-blank and
            // they differ. For example, "3" to "4" clears it, while null to "4" leaves it intact.
            if (data.cacheVersion != startupPrefs.cacheVersion) {
                if (!data.cacheVersion.isNullOrBlank() && !startupPrefs.cacheVersion.isNullOrBlank()) {
                    sceneNavigator.clear()
                }
            }

            // Stored even when null, so a later non-blank version that follows a null one will not
            // clear the cache.
            startupPrefs.cacheVersion = data.cacheVersion

            // Blank keys are skipped; each other entry is fetched or created as a server variable
            // and then handed to the monitor.
            data.variables.forEach { (key, value) ->
                if (key.isNotBlank()) {
                    val variable =
                        variableRepository.getOrCreate(
                            key,
                            JGOVariableSource.SERVER,
                            value,
                            VariableKey.of(key),
                            null,
                            0,
                            value.defaultValue(variableRepository.valueContext),
                        )
                    variableMonitor.track(
                        variable,
                        null,
                    )
                }
            }
            eagerFileCache.cacheFiles(
                data.audioFiles,
                JGOEagerFileCache.Scope.AUDIO,
            )
            eagerFileCache.cacheFiles(
                data.videoFiles,
                JGOEagerFileCache.Scope.VIDEO,
            )
            // Optional payload fields are applied only when present, while boot config and
            // navigation state are always updated.
            data.tokenInfo?.let { tokenRegistrar.register(it) }
            bootConfig.update(data.bootConfig)
            data.sceneVersions?.let { sceneNavigator.updateVersions(it) }
            navigationState.update(
                data.depth,
                data.descendantInstances,
            )

            // Both comparisons must run before the assignments below overwrite the stored ids and
            // origins, or they would always see no change.
            val homeSceneChanged = startupPrefs.isHomeSceneChanged(
                data.homeSceneId,
                data.homeSceneOrigin,
            )
            val startSceneChanged = startupPrefs.isStartSceneChanged(
                data.startSceneId,
                data.startSceneOrigin,
            )

            // Only the first matching branch is reported, so when both scenes changed only the
            // home scene change is logged.
            when {
                homeSceneChanged -> {
                    reports.debug(
                        JGOReportEventType.DEBUG_STARTUP,
                        "home_scene changed: (${data.homeSceneId},${data.homeSceneOrigin})",
                    )
                }

                startSceneChanged -> {
                    reports.debug(
                        JGOReportEventType.DEBUG_STARTUP,
                        "start_scene changed: (${data.startSceneId},${data.startSceneOrigin})",
                    )
                }
            }

            startupPrefs.homeSceneId = data.homeSceneId
            startupPrefs.homeSceneOrigin = data.homeSceneOrigin
            startupPrefs.startSceneId = data.startSceneId
            startupPrefs.startSceneOrigin = data.startSceneOrigin
            // A missing theme keeps the stored one, but launchMode and launchOptions are
            // overwritten even when null.
            data.theme?.let { theme -> startupPrefs.theme = theme }
            startupPrefs.launchMode = data.launchMode
            startupPrefs.launchOptions = data.launchOptions

            return CallStartupResult(
                homeSceneChanged = homeSceneChanged,
                startSceneChanged = startSceneChanged,
            )
        } finally {
            startupMutex.unlock()
        }
    }

    /**
     * Only enqueues the action; the stack is replaced later, when the nav queue runs it.
     */
    private fun navToStartScene(result: CallStartupResult) {
        logger.trace("JGOStartupLauncher") {
            "navToStartScene()"
        }
        navStack.enqueue(object : Action {
            override suspend fun perform(actionContext: ActionContext) {
                val ops = mutableListOf<NavItem>()

                // The home scene is placed beneath the start scene only when either one changed.
                // For example, if both changed and a launch URI scene preloads, the new stack is
                // [home, start, uri].
                if (result.homeSceneChanged || result.startSceneChanged) {
                    ops += navItemOf(startupPrefs.homeSceneId, startupPrefs.homeSceneOrigin)
                }

                // The start scene is read from sceneHistory, while the home scene above comes from
                // startupPrefs.
                ops += navItemOf(sceneHistory.startSceneId, sceneHistory.startSceneOrigin)
                val rootScene = preloadLaunchUriScene()
                rootScene?.let { ops += rootScene }

                actionContext.sceneStack.replaceStack(
                    ops,
                    actionContext,
                    JGOCauseType.CT_SERVER,
                )
            }
            override fun toString() = "navToStartScene"
        })
    }

    /**
     * Returns the pending launch URI item only if it has a scene id and its download succeeds. A
     * null id makes the let yield null, which also falls through to the "Nothing to load" branch.
     */
    private suspend fun preloadLaunchUriScene(): NavItem? =
        rootSceneState.pendingNavItem()?.let { rootScene ->
            val id = (rootScene as SceneNavItem).sceneId ?: return@let null
            logger.info("JGOStartupLauncher") {
                "preloadLaunchUriScene(): Preloading scene $id..."
            }
            val loadSceneResult = sceneDownloader.download(id)
            loadSceneResult
                .onSuccess {
                    logger.debug("JGOStartupLauncher") {
                        "preloadLaunchUriScene(): Successfully preloaded scene $id"
                    }
                }
                .onFailure { exception ->
                    logger.warn("JGOStartupLauncher", exception) {
                        "preloadLaunchUriScene(): Error preloading scene $id"
                    }
                }
            if (loadSceneResult.isSuccess) rootScene else null
        } ?: run {
            logger.info("JGOStartupLauncher") {
                "preloadLaunchUriScene(): Nothing to load"
            }
            null
        }

    /**
     * Cancels every coroutine launched under the current job, then installs a fresh job so later
     * launches are not born cancelled.
     */
    fun cancelStartup() {
        startupJob.cancel(CancellationException("onAllViewsStopped()"))
        startupJob = SupervisorJob()
    }

    override fun onAllViewsStopped() {
        cancelStartup()
    }

    override fun onClearAppData() {
        cancelStartup()
    }

    fun fetchStartupThenLaunchStartScene() {
        logger.trace("JGOStartupLauncher") {
            "fetchStartupThenLaunchStartScene()"
        }
        // Runs under startupJob, so cancelStartup also cancels a pending retry dialog.
        executor.launch(startupJob) {
            try {
                val result = callStartup()
                navToStartScene(result = result)
            } catch (e: JGONetworkError) {
                logger.report(
                    RuntimeException(
                        "Startup request failed",
                        e,
                    ),
                )
                // Hides the loading indicator before the dialog is shown.
                launchErrorHandler.hide()
                try {
                    val dialog = Confirm(
                        e.explanation,
                        "Try again",
                        "Cancel",
                        "Launch Failed",
                    )
                    // retry when "Try again" is chosen
                    if (dialogs.await(dialog) == true) {
                        // Launches a new coroutine rather than recursing on the stack, so repeated
                        // retries do not nest.
                        fetchStartupThenLaunchStartScene()
                    } else {
                        // give up
                        navStack.enqueue(AbortAction())
                    }
                } catch (e: CancellationException) {
                    // give up
                    navStack.enqueue(AbortAction())
                }
            }
        }
    }

    /**
     * Trims the current scene stack and, if nothing is left, runs a full startup. Otherwise it
     * prefetches or restores the stack immediately and runs startup in the background. For
     * example, [A, B unknown, C unknown] trims to [A], while [A, B unknown, C known] is kept whole
     * because trimming stops at the first known scene from the end.
     */
    fun startupAndLaunchRootSceneIfNeeded() {
        // keep the first item; drop trailing items whose scene is not known
        val startupRequests = sceneStack.items()
            .withIndex()
            .toList()
            .dropLastWhile { it.index > 0 && sceneNavigator.findScene(it.value.sceneId) == null }
            .map { it.value }
        logger.trace("JGOStartupLauncher") {
            "startupAndLaunchRootSceneIfNeeded()"
        }
        if (startupRequests.isEmpty()) {
            fetchStartupThenLaunchStartScene()
        } else {
            // Reports the top of the trimmed stack as the current nav item.
            reports.trackNavItem(startupRequests.last())
            logger.trace("JGOStartupLauncher") {
                "launchRootSceneIfNeeded($startupRequests)"
            }

            val rootScene = sceneRoot.rootScene
            if (rootScene != null) {
                // When the root scene is already showing and matches the top item, it is only
                // prefetched, and only if no launch URI, nav data or launch blocker is pending. A
                // non-matching root scene leads to no navigation here.
                if (startupRequests.last().matches(navItemOf(rootScene.templateId, rootScene.contentId))) {
                    logger.info("JGOStartupLauncher") {
                        "......EQUALS TO ROOT_SCENE > check uri & nav-data now"
                    }
                    if (!rootSceneState.hasPendingUri() &&
                        !rootSceneState.hasPendingNavData() &&
                        !launchBlocker.isBlocking()
                    ) {
                        scenePrefetchQueue.add(rootScene)
                    }
                }
            } else if (!launchBlocker.isBlocking()) {
                // With no root scene and no blocker, the trimmed stack is restored with any
                // pending launch URI item pushed on top.
                var requests: List<NavItem> = startupRequests
                rootSceneState.pendingNavItem()?.let {
                    requests += it
                }
                // replace any queued actions with the restored stack
                val item = ReplaceNavStackAction(requests)
                // The queue is cleared under its own lock so other holders of that lock see the
                // drop atomically. The enqueue happens after the lock is released.
                val lock = navStack.lock
                lock.lock()
                try {
                    navStack.pendingActions.clear()
                } finally {
                    lock.unlock()
                }
                navStack.enqueue(item)
            }

            logger.trace("JGOStartupLauncher") {
                "fetchStartupThenLaunchStartSceneIfChanged()"
            }
            // Startup always runs in the background, but it navigates only if the home or start
            // scene changed. JGONetworkError is not caught in this coroutine.
            executor.launch(startupJob) {
                val result = callStartup()
                if (result.homeSceneChanged || result.startSceneChanged) {
                    navToStartScene(result = result)
                } else {
                    logger.debug("JGOStartupLauncher") { "Start scene hasn't changed" }
                    reports.debug(
                        JGOReportEventType.DEBUG_STARTUP,
                        "nothing has changed, move on...",
                    )
                }
            }
        }
    }

    /**
     * Change flags computed by callStartup before the stored scene settings are overwritten.
     */
    data class CallStartupResult(
        val homeSceneChanged: Boolean,
        val startSceneChanged: Boolean,
    )
}
