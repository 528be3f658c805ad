package com.calreren.sdk.ui.tasks

import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.assets.AssetLoader
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.RootLayoutSpec
import com.calreren.sdk.box.Scene
import com.calreren.sdk.box.RenderContext
import com.calreren.sdk.box.SceneServices
import com.calreren.sdk.box.SceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneChangeReport
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.infra.JGOSceneStackItem
import com.calreren.sdk.infra.JGOSceneStack
import com.calreren.sdk.infra.SceneRoot
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.JGOLaunchUriHandler
import com.calreren.sdk.infra.peekOrNull
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.monitor.SceneMonitor
import com.calreren.sdk.network.BackgroundImageDownloader
import com.calreren.sdk.network.ScenePrefetchQueue
import com.calreren.sdk.network.SceneDownloader
import com.calreren.sdk.persistent.AppSettingsStore
import com.calreren.sdk.persistent.SceneRepository
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.ui.TrayController
import com.calreren.sdk.ui.ActiveBoxTracker
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.box.params.SceneDataImpl

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CancellationException

import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads a scene template, builds the Scene from it, shows it as the root scene, then updates
 * monitors, reports and launch state.
 */
internal class JGORootSceneRenderer(
    private val logger: AppLogger,
    private val sceneHost: SceneServices,
    private val executor: JGOExecutor,
    private val sceneStack: JGOSceneStack,
    private val monitor: SceneMonitor,
    private val variableMonitor: JGOVariableMonitor,
    private val reports: JGOReports,
    private val assetLoader: AssetLoader,
    private val loading: Loading,
    private val brightness: ActiveBoxTracker,
    private val tray: TrayController,
    private val sceneRoot: SceneRoot,
    private val sceneRepository: SceneRepository,
    private val backgroundImageDownloader: BackgroundImageDownloader,
    private val launchUriHandler: JGOLaunchUriHandler,
    private val contentSettings: AppSettingsStore,
    private val propertyManager: JGOPropertyManager,
    private val scenePrefetchQueue: ScenePrefetchQueue,
    private val rootLayoutSpec: RootLayoutSpec,
    private val sceneDownloader: SceneDownloader
) {
    private suspend fun executeInBackground(
        sceneData: SceneData,
        transition: JGOTransition?,
        template: SceneTemplate
    ): Scene {
        val templateId = sceneData.getTemplateId()
        // True when no scene is shown yet or the shown scene has a different id. Watches and
        // triggers are cleared only in that case.
        val isSwitch = sceneRoot.currentScene?.let { it.sceneId != templateId } ?: true
        sceneHost.timeSource.currentTimeMs()
        val nextScene = Scene(
            template = template,
            sceneId = template.sceneId,
            contentId = sceneData.getContentId(),
            services = sceneHost,
            rootLayoutSpec = rootLayoutSpec,
            visibilityCriteria = (sceneData as? JGOSceneStackItem)?.visibilityCriteria
                ?: emptyMap(),
            pageLoading = sceneData.getLoading()
        )
        // Waits for assets before hiding the loading indicator, so the indicator stays up until
        // the scene can be prepared.
        assetLoader.awaitReady(nextScene)
        loading.hide()
        nextScene.prepare()
        // Runs before display, while currentScene still holds the outgoing scene.
        sceneRoot.currentScene?.let { brightness.release(it) }
        val sceneId = nextScene.sceneId
        val contentId = nextScene.contentId
        // Throws NullPointerException if the prepared root box has no layout data.
        val layoutData = nextScene.rootBox.layoutData()!!

        val orientationType = template.orientation

        // Precedence is template value, then content settings, then the active property, then
        // LIGHT. Settings are loaded only when the template gives no theme.
        suspend fun backgroundThemeFor(existing: SystemBarTheme?) : SystemBarTheme {
            if (existing != null) return existing
            contentSettings.ensureLoaded()

            return contentSettings.statusBarTheme
                ?: propertyManager.getActiveProperty().statusBarTheme
                // default to light
                ?: SystemBarTheme.LIGHT
        }

        suspend fun foregroundThemeFor(existing: SystemBarTheme?) : SystemBarTheme {
            if (existing != null) return existing
            contentSettings.ensureLoaded()

            return contentSettings.navigationBarTheme
                ?: propertyManager.getActiveProperty().navigationBarTheme
                // default to light
                ?: SystemBarTheme.LIGHT
        }

        val statusBarTheme = backgroundThemeFor(nextScene.template?.statusBarTheme)
        val navigationBarTheme = foregroundThemeFor(nextScene.template?.navigationBarTheme)

        sceneRoot.display(nextScene, SceneDataImpl(
            sceneId = sceneId,
            contentId = contentId,
            layoutData = layoutData,
            transition = transition,
            orientation = orientationType,
            statusBarTheme = statusBarTheme,
            navigationBarTheme = navigationBarTheme,
            sceneProvider = { nextScene }
        ))
        // Showing the same scene again keeps its watches and triggers.
        if (isSwitch) {
            monitor.sceneWatches.clear()
            monitor.sceneTriggers.clear()
        }
        reports.trackScene(SceneChangeReport(
            sceneId = sceneId,
            contentId = contentId,
            transition = transition
        ))
        variableMonitor.onSceneShown(contentId, true)
        // Skipped while a launch is pending or in progress, so that launch keeps its parameters
        // and stored scene.
        if (!launchUriHandler.isLaunchPending() && !launchUriHandler.isHandlingLaunch()) {
            // Drop launch parameters that belong to a scene other than the one now shown
            if (launchUriHandler.launchParams.isNotEmpty()) {
                val launchSceneId = JGOSceneId.parse(launchUriHandler.launchParams["sceneId"])
                if (launchUriHandler.sceneRoot.currentScene?.sceneId != launchSceneId) {
                    launchUriHandler.launchParams.clear()
                }
            }
            // Clears the stored launch scene once that scene and content are the ones shown.
            if (nextScene.sceneId == contentSettings.launchSceneId
                && contentId == contentSettings.launchContentId) {
                contentSettings.setLaunchScene(
                    sceneId = null,
                    contentId = null,
                    contentInfo = null
                )
            }
            executor.runInBackground {
            }
            scenePrefetchQueue.enqueue(nextScene)
        }
        return nextScene
    }

    /**
     * A null id fails with NullPointerException. The cached template is used only if ensureAssets
     * reports it ready.
     */
    private suspend fun getReadyTemplate(templateId: JGOSceneId?): Result<SceneTemplate> {
        if (templateId == null) {
            return Result.failure(NullPointerException("templateId is null"))
        }
        val template = sceneRepository.getTemplate(templateId)
        if (template != null && sceneDownloader.assetResolver.ensureAssets(template, ArrayList())) {
            return Result.success(template)
        }
        // The cached template is missing or not ready: drop pending downloads and fetch it again
        sceneDownloader.scope.cancel(CancellationException("JGOSceneDownloader.cancelRequests()"))
        return sceneDownloader.download(templateId)
    }

    /**
     * Loads the template for [sceneData] and shows it as the root scene.
     * Returns null if the template could not be loaded.
     */
    suspend fun renderRootScene(
        sceneData: SceneData,
        transition: JGOTransition,
        button: RenderContext?,
        type: JGOCauseType,
    ): Scene? {
        // Runs in the executor scope so rendering does not wait on it. The finally block cancels
        // it on every exit, including the null return.
        val slowLoadIndicator = executor.scope.launch {
            loading.show()
        }
        try {
            // Returns before the monitor is paused or the tray closed, so a failed load leaves the
            // current state untouched.
            val template = getReadyTemplate(sceneData.getTemplateId()).getOrElse {
                logger.error("JGORootSceneRenderer", it) { "Failed to load template for $sceneData" }
                return null
            }
            // Nothing in this class resumes the monitor or background image downloads.
            monitor.pause()
            backgroundImageDownloader.isPaused = true
            tray.close()

            val previousSceneData = sceneStack.peekOrNull()
            val reportData = HashMap<String, String>()
            if (button != null) {
                // Recorded as "<sceneId>:<boxId>" of the pressed box.
                reportData["button"] = "${button.box.scene.sceneId}:${button.boxId}"
            }
            reportData["how"] = JGOCauseType.reportName(type)
            if (previousSceneData != null) {
                // Added only when the stack has an entry. A null description becomes an empty
                // string.
                reportData["from"] = ScreenIdentity.describe(previousSceneData).orEmpty()
            }
            reportData["to"] = sceneData.getSceneName().orEmpty()
            reports.report(
                JGOReportEventType.SCENE_CHANGE,
                "from (${previousSceneData?.let { ScreenIdentity.describe(it) }}) to (${sceneData.getSceneName()})",
                reportData
            )
            // Suspends until the new scene has been displayed and reported.
            return withContext(executor.dispatchers.background) {
                executeInBackground(sceneData, transition, template)
            }
        } finally {
            slowLoadIndicator.cancel("Finished rendering")
        }
    }

    companion object
}
