/*
 * Loads a scene template for a profile, builds a Scene from it and hands that Scene to the tray
 * controller. The repository is tried first, and the downloader is used only when nothing is
 * cached. toggle passes a size and edge to the tray. change passes nulls for both, and while the
 * tray is open it also ends the current report scene and records the new one with its start time.
 * Building the scene and calling the tray run on the executor's dispatcher.
 */
package com.calreren.sdk.ui.tasks

import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOContext
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.ProfileData
import com.calreren.sdk.box.Scene
import com.calreren.sdk.box.ScreenMetrics
import com.calreren.sdk.box.params.sceneDataOf
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.currentTime
import com.calreren.sdk.network.SceneDownloader
import com.calreren.sdk.persistent.SceneRepository
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.TrayController.Edge
import com.calreren.sdk.ui.TrayController
import kotlinx.coroutines.withContext

class JGOTrayRenderer(
    private val logger: AppLogger,
    private val sceneServices: JGOContext,
    private val sceneRepository: SceneRepository,
    private val executor: JGOExecutor,
    private val report: JGOReports,
    val tray: TrayController,
    private val sceneDownloader: SceneDownloader,
    private val rootLayoutSpec: ScreenMetrics,
) {
    companion object {}

    suspend fun toggle(sceneId: ProfileData, contentId: ContentId?, size: Float, edge: Edge, animate: Boolean) {
        // The download runs only on a cache miss. A failed fetch becomes null through getOrNull,
        // so toggle then only logs a warning and shows nothing.
        val scene  = sceneRepository.getTemplate(sceneId) ?: sceneDownloader.fetchSceneForNavigationAction(sceneId).getOrNull()
        if(scene == null) {
            logger.warn(
                "JGOTrayRenderer",
                null,
            ) { "Unable to load scene template for $sceneId" }
        } else {
            renderTray(
                scene,
                contentId,
                Toggle(
                    size,
                    edge,
                    animate,
                )
            )
        }
    }

    @Suppress("SpreadOperator")
    private suspend fun renderTray(
        scene: JGOSceneTemplate,
        scenePageId: ContentId?,
        update: TrayTask,
    ) {
        // Scene construction and setRootScene run on the executor's dispatcher rather than on the
        // caller's context.
        withContext((executor.threads as ShutdownCoroutineHolder).dispatcher) {
            // The tray's scene is built like a root scene, on the screen; the tray destroys the
            // scene it showed. Its drawing (the Compose tray) follows the tray's state.
            val traySceneInstance = Scene(scene, scene.sceneId, scenePageId, sceneServices, rootLayoutSpec)
            // Toggle carries its size and edge into setRootScene, while SceneUpdate passes null
            // for both.
            when (update) {
                is Toggle -> tray.setRootScene(traySceneInstance, update.size, update.edge)
                is SceneUpdate -> tray.setRootScene(traySceneInstance, null, null)
            }
        }
    }

    @Suppress("SpreadOperator")
    suspend fun change(profile: ProfileData, scenePageId: ContentId?) {
        // also returns the non-null template, so the elvis branch runs only when getTemplate
        // returns null. If the download also yields null, change does nothing at all.
        sceneRepository.getTemplate(profile)?.also { cachedScene ->
            renderTray(
                scene = cachedScene,
                scenePageId = scenePageId,
                update = SceneUpdate,
            )
            with (report) {
                // Only report the scene change while the tray is open
                if (tray.isOpenFlow.value) {
                    // The previous scene is ended before lastScene and lastSceneTimer are
                    // overwritten with the new scene and its start time.
                    endScene()
                    lastScene = sceneDataOf(
                        sceneId = cachedScene.sceneId,
                        contentId = scenePageId,
                    )
                    lastSceneTimer = timeSource.currentTime
                }
            }
        } ?: sceneDownloader.fetchSceneForNavigationAction(profile).getOrNull()?.also { scene ->
            renderTray(
                scene = scene,
                scenePageId = scenePageId,
                update = SceneUpdate,
            )
            with (report) {
                // This follows the same reporting rule as the cached branch: nothing is recorded
                // while the tray is closed.
                if (tray.isOpenFlow.value) {
                    endScene()
                    lastScene = sceneDataOf(
                        sceneId = scene.sceneId,
                        contentId = scenePageId,
                    )
                    lastSceneTimer = timeSource.currentTime
                }
            }
        }
    }
}
