/*
 * Resolves a scene template, builds and prepares a Scene from it and installs it as the root
 * scene, serving as the SceneNavigator entry point. renderRootScene starts a loading job, gets a
 * ready template from the repository or downloader, closes the tray and reports the scene change.
 * It then switches to the background dispatcher, where executeInBackground builds the Scene,
 * resolves system bar themes and hands a view model to SceneRoot. The loading job is cancelled and
 * the indicator hidden once the try block is left, whether by success, failure or exception.
 */
package com.calreren.sdk.ui.tasks

import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.RootLayoutSpec
import com.calreren.sdk.box.Scene
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.SceneServices
import com.calreren.sdk.box.SceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneChangeReport
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.infra.JGOSceneStackItem
import com.calreren.sdk.infra.JGOSceneStack
import com.calreren.sdk.infra.SceneRoot
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.peekOrNull
import com.calreren.sdk.network.SceneDownloader
import com.calreren.sdk.persistent.AppSettingsStore
import com.calreren.sdk.persistent.SceneRepository
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.ui.TrayController
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.ui.JGORootSceneViewModel
import com.calreren.sdk.infra.SceneNavigator

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CancellationException

import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads a scene template, builds the Scene from it, shows it as the root scene, then updates
 * monitors, reports and launch state.
 * It is the app's SceneNavigator: the scene stack shows each root scene through it. The monitors,
 * the asset wait, the background images, the prefetch and the launch bookkeeping are left out.
 */
internal class JGORootSceneRenderer(
    private val logger: AppLogger,
    private val sceneHost: SceneServices,
    private val executor: JGOExecutor,
    private val sceneStack: JGOSceneStack,
    private val reports: JGOReports,
    private val loading: Loading,
    private val tray: TrayController,
    private val sceneRoot: SceneRoot,
    private val sceneRepository: SceneRepository,
    private val contentSettings: AppSettingsStore,
    private val propertyManager: JGOPropertyManager,
    private val rootLayoutSpec: RootLayoutSpec,
    private val sceneDownloader: SceneDownloader
)
    : SceneNavigator {
    /**
     * Navigator entry point; passes fromBox as the report's button and causeType as its cause, and
     * returns renderRootScene's result, which is null when the template could not be loaded.
     */
    override suspend fun showScene(sceneData: SceneData, transitionSettings: JGOTransition?, fromBox: Box?, causeType: JGOCauseType) =
        renderRootScene(sceneData, transitionSettings, fromBox, causeType)

    /**
     * Called only from renderRootScene, on the background dispatcher, after a ready template has
     * been obtained.
     */
    private suspend fun executeInBackground(
        sceneData: SceneData,
        transition: JGOTransition?,
        template: SceneTemplate
    ): Scene {
        val templateId = sceneData.getTemplateId()
        val isSwitch = sceneRoot.currentScene?.let { it.sceneId != templateId } ?: true
        sceneHost.timeSource.currentTimeMs()
        val nextScene = Scene(
            template = template,
            sceneId = template.sceneId,
            contentId = sceneData.getContentId(),
            services = sceneHost,
            rootLayoutSpec = rootLayoutSpec,
        )
        // Hides any indicator the loading job may already have shown, before the scene is prepared
        // and swapped in.
        loading.hide()
        nextScene.prepare()
        val sceneId = nextScene.sceneId
        val contentId = nextScene.contentId
        // layoutData is expected to be non-null after prepare(); a null throws
        // NullPointerException here, which propagates out of renderRootScene after its finally
        // block runs.
        val layoutData = nextScene.rootBox.layoutData()!!

        val orientationType = template.orientation

        // Resolution order is the template's own theme, then the stored settings, then the active
        // property, then LIGHT. For example, template null, settings null and property DARK gives
        // DARK. Settings are loaded only when the template gives no theme.
        suspend fun backgroundThemeFor(existing: SystemBarTheme?) : SystemBarTheme {
            if (existing != null) return existing
            contentSettings.ensureLoaded()

            return contentSettings.statusBarTheme
                ?: propertyManager.getActiveProperty().statusBarTheme
                // default to light
                ?: SystemBarTheme.LIGHT
        }

        // Same fallback chain as above, but reading navigationBarTheme at each step.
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

        // The view model's callback reports the scene's load time once its layout has been
        // created.
        sceneRoot.changeRootScene(nextScene, JGORootSceneViewModel(
            templateId = sceneId,
            contentId = contentId,
            rootBox = layoutData,
            transition = transition,
            orientationLock = orientationType,
            statusBarTheme = statusBarTheme,
            navigationBarTheme = navigationBarTheme,
            onLayoutCreated = { nextScene.reportLoadTime(false) }
        ))
        // Tracked only after the root scene has been changed, so a failure in changeRootScene
        // skips tracking.
        reports.trackScene(SceneChangeReport(
            sceneId = sceneId,
            contentId = contentId,
            transition = transition
        ))
        executor.runInBackground {
        }
        return nextScene
    }

    /**
     * A null id fails at once; a cached template counts only if the downloader reports it ready;
     * otherwise the downloader's Result is returned as is.
     */
    private suspend fun getReadyTemplate(templateId: JGOSceneId?): Result<SceneTemplate> {
        if (templateId == null) {
            return Result.failure(NullPointerException("templateId is null"))
        }
        val template = sceneRepository.getTemplate(templateId)
        if (template != null && sceneDownloader.isTemplateReady(template)) {
            return Result.success(template)
        }
        // The cached template is missing or not ready: drop pending downloads and fetch it again
        sceneDownloader.cancelRequests()
        return sceneDownloader.fetchSceneForNavigationAction(templateId)
    }

    /**
     * Loads the template for [sceneData] and shows it as the root scene.
     * Returns null if the template could not be loaded.
     */
    suspend fun renderRootScene(
        sceneData: SceneData,
        transition: JGOTransition?,
        button: Box?,
        type: JGOCauseType,
    ): Scene? {
        // Runs concurrently with template loading on the executor's scope; it is cancelled in the
        // finally block.
        val slowLoadIndicator = executor.scope.launch {
            loading.show()
        }
        try {
            // A failed lookup is logged and ends rendering with null; the finally block still
            // cleans up the loading job.
            val template = getReadyTemplate(sceneData.getTemplateId()).getOrElse {
                logger.error("JGORootSceneRenderer", it) { "Failed to load template for $sceneData" }
                return null
            }
            tray.close()

            // Top of the scene stack before the change, or null when the stack is empty.
            val previousSceneData = sceneStack.peekOrNull()
            val reportData = HashMap<String, String>()
            if (button != null) {
                // Recorded as "<sceneId>:<id>"; for example, a box "b1" in scene "home" gives
                // "home:b1".
                reportData["button"] = "${button.scene.sceneId}:${button.id}"
            }
            reportData["how"] = JGOCauseType.reportName(type)
            if (previousSceneData != null) {
                // The "from" key is omitted entirely when there is no previous scene, while "to"
                // is always set, empty when the name is null.
                reportData["from"] = ScreenIdentity.describe(previousSceneData).orEmpty()
            }
            reportData["to"] = sceneData.getSceneName().orEmpty()
            // The message interpolates nulls literally; with no previous scene it reads "from
            // (null) to (Settings)".
            reports.report(
                JGOReportEventType.SCENE_CHANGE,
                "from (${previousSceneData?.let { ScreenIdentity.describe(it) }}) to (${sceneData.getSceneName()})",
                reportData
            )
            // The Scene built on the background dispatcher is returned to the caller.
            return withContext(executor.backgroundDispatcher) {
                executeInBackground(sceneData, transition, template)
            }
        } finally {
            slowLoadIndicator.cancel("Finished rendering")
            // the indicator shown meanwhile, if it was, goes with it, once the job showing it has ended
            slowLoadIndicator.invokeOnCompletion { loading.hide() }
        }
    }

    companion object
}
