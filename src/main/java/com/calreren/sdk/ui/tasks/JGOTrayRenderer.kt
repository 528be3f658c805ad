package com.calreren.sdk.ui.tasks

import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.ProfileData
import com.calreren.sdk.box.SceneServices
import com.calreren.sdk.box.SceneTemplate
import com.calreren.sdk.box.ScreenMetrics
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.currentTime
import com.calreren.sdk.network.SceneDownloader
import com.calreren.sdk.persistent.SceneRepository
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGOTray.Edge
import com.calreren.sdk.ui.TrayController
import kotlinx.coroutines.withContext
import reporting.SceneMetadata

/**
 * Loads a scene template, from the repository first and the downloader otherwise, and pushes it
 * into the tray either as a toggle with animation state or as a scene change.
 */
internal class JGOTrayRenderer(
    private val logger: AppLogger,
    private val sceneServices: SceneServices?,
    private val sceneRepository: SceneRepository,
    private val executor: JGOExecutor,
    private val report: JGOReports,
    private val tray: TrayController,
    private val sceneDownloader: SceneDownloader,
    private val rootLayoutSpec: ScreenMetrics,
) {
    companion object

    suspend fun render(profileId: ProfileData, scenePageId: ContentId, toggleAnimationProgress: Float, startingEdge: Edge, closeTrays: Boolean) {
        // A failed download counts the same as a missing scene, so both lead to the warning below.
        val scene  = sceneRepository.findScene(profileId) ?: sceneDownloader.download(profileId).getOrNull()
        // With no scene the tray is left as it is; only a warning is logged.
        if(scene == null) {
            logger.warn(
                "JGOTrayRenderer",
                null,
            ) { "Unable to load scene template for $profileId" }
        } else {
            renderTray(
                scene,
                scenePageId,
                Toggle(
                    toggleAnimationProgress,
                    startingEdge,
                    closeTrays,
                )
            )
        }
    }

    @Suppress("SpreadOperator")
    private suspend fun renderTray(
        scene: SceneTemplate,
        scenePageId: ContentId?,
        update: TrayUpdate,
    ) {
        // The cast throws if the executor's holder is not a ShutdownCoroutineHolder.
        withContext((executor.coroutineHolder as ShutdownCoroutineHolder).dispatcher) {
            // One block serves both the toggle and the scene change, so both refresh their views
            // the same way.
            val renderBlock: TrayControllerScope.() -> Unit = {
                with (updateTrayBlock) {
                    // Only data-aware scenes are scanned for data URLs; any other scene refreshes
                    // with an empty set.
                    if (scene.isDataAware()) {
                        refreshViews(scanPageForDataUrls(scene, scenePageId))
                    } else {
                        refreshViews(emptySet())
                    }
                }
            }
            when (update) {
                is Toggle -> tray.toggle(
                    animateOpen = update.visible,
                    animationProgress = update.percentOpen,
                    startingEdge = update.startingEdge,
                    block = renderBlock,
                )
                is SceneUpdate -> tray.changeScene(
                    scene = scene,
                    scenePageId = scenePageId,
                    block = renderBlock,
                )
            }
        }
    }

    @Suppress("SpreadOperator")
    suspend fun change(profile: ProfileData, scenePageId: ContentId?) {
        // Same cache-then-download order as render; if both give nothing, nothing is rendered or
        // reported.
        sceneRepository.findScene(profile)?.also { cachedScene ->
            renderTray(
                scene = cachedScene,
                scenePageId = scenePageId,
                update = SceneUpdate,
            )
            // endScene must run before lastScene and lastSceneTimer are replaced, so the previous
            // scene is closed first.
            with (report) {
                // Only report the scene change while the tray is open
                if (tray.isOpenFlow.value) {
                    endScene()
                    lastScene = SceneMetadata(
                        sceneTemplateId = cachedScene.sceneId,
                        scenePageId = scenePageId,
                    )
                    lastSceneTimer = timeSource.currentTime
                }
            }
        } ?: sceneDownloader.download(profile).getOrNull()?.also { scene ->
            renderTray(
                scene = scene,
                scenePageId = scenePageId,
                update = SceneUpdate,
            )
            with (report) {
                // Same rule as the cached branch: no report while the tray is closed.
                if (tray.isOpenFlow.value) {
                    endScene()
                    lastScene = SceneMetadata(
                        sceneTemplateId = scene.sceneId,
                        scenePageId = scenePageId,
                    )
                    lastSceneTimer = timeSource.currentTime
                }
            }
        }
    }
}
