/*
 * Watches the scenes under the root and in the tray for templates that are no longer valid, and
 * reloads them. Lifecycle callbacks registered in init start a polling loop on resume when a root
 * scene exists, and cancel it on stop or on data clear. Each pass takes the first scene needing
 * work. A replicator scene gets its template checked and its box refreshed; any other scene is
 * downloaded again, then a tray toggle, root replace or include replace action is scheduled. Two
 * id sets stop zero-TTL templates and invalidated or template-less scenes from being picked twice
 * until they are cleared.
 */
package com.calreren.sdk.monitor

import com.calreren.sdk.infra.ActionQueue as ActionScheduler
import com.calreren.sdk.infra.ContentLifecycleListener as AppLifecycleListener
import com.calreren.sdk.infra.InteractionState
import com.calreren.sdk.infra.LifecycleEvents as Subscriptions
import com.calreren.sdk.persistent.JGOTemplateRepository as TemplateStore
import com.calreren.sdk.actiondata.JGOADReplaceInclude
import com.calreren.sdk.actiondata.JGOADReplaceRootScene
import com.calreren.sdk.actiondata.JGOADToggleTray
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.network.JGOSceneDownloader
import com.calreren.sdk.ui.JGOTray
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.box.params.sceneDataOf
import java.util.concurrent.CancellationException
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import com.calreren.sdk.box.params.JGONodeAttributes as NodeAttributes
import com.calreren.sdk.android.ShutdownCoroutineHolder as ThreadPool
import com.calreren.sdk.infra.addListener
import com.calreren.sdk.android.lock
import kotlin.time.Duration

internal class JGOSceneExpirationMonitor(
    private val logger: JGOLogger,
    subscriptions: Subscriptions,
    private val interactionState: InteractionState,
    private val sceneRoot: JGOSceneRoot,
    private val actionScheduler: ActionScheduler,
    private val tray: JGOTray,
    private val templateStore: TemplateStore,
    private val downloader: JGOSceneDownloader,
    private val executor: JGOExecutor,
    threads: ThreadPool
) {
    companion object {
        private const val TAG = "JGOSceneExpirationMonitor"
    }

    /**
     * Ids of zero-TTL templates already picked by a scan. The add in the scan returns false on a
     * repeat, which makes the scene be skipped.
     */
    private val pendingTemplateIds = mutableSetOf<JGOSceneId>()
    /**
     * Ids of scenes already picked because their template was INVALIDATED or missing, recorded the
     * same way as the set above.
     */
    private val invalidatedSceneIds = mutableSetOf<JGOSceneId>()
    /**
     * Parent of the loop coroutine. Only its children are ever cancelled, so it stays active and
     * each restart can launch under it again.
     */
    private val job = SupervisorJob()
    /**
     * Serialises restarts so that two resumes cannot interleave the cancel of the old loop and the
     * launch of the new one.
     */
    private val lock = threads.lock()

    init {
        subscriptions.addListener(object : AppLifecycleListener {
            override fun onContentResumed() {
                // With no root scene there is nothing to watch, so a resume only stops any running
                // loop.
                if (sceneRoot.scene == null) {
                    cancelMonitor()
                } else {
                    restartExpirationMonitor()
                }
            }

            override fun onAllViewsStopped() {
                cancelMonitor()
            }

            override fun onClearAppData() {
                cancelMonitor()
                // Runs after the cancel, so the next loop started on resume scans every scene as
                // unseen.
                clearTrackedScenes()
            }
        })
    }

    internal suspend fun monitorScenesForExpiration() {
        // Exits once interaction stops being active; otherwise it runs until its coroutine is
        // cancelled.
        while (interactionState.isActive) {
            // Lazy: root scenes come first, then tray scenes, and the scan stops at the first
            // scene that is returned.
            val templateRestrictedScenes = sequence<JGOScene> {
                sceneRoot.scene?.let { yieldAll(it.allScenes) }
                tray.scene?.let { yieldAll(it.allScenes) }
            }
                .firstNotNullOfOrNull { scene ->
                    val template = scene.template
                    val sceneId = scene.id
                    if (template != null) {
                        val validity = templateStore.validityOf(template)
                        // Conditions short-circuit, so a set is only written when validity is not
                        // VALID. Example: a zero-TTL template with a non-VALID validity is added
                        // and picked on the first pass. On the next pass add returns false and the
                        // scene is skipped.
                        if (validity == JGOSceneTemplate.Validity.VALID ||
                            (template.ttl == Duration.ZERO && !pendingTemplateIds.add(template.id)) ||
                            (validity == JGOSceneTemplate.Validity.INVALIDATED && !invalidatedSceneIds.add(sceneId))
                        ) {
                            return@firstNotNullOfOrNull null
                        }
                        logger.debug(TAG, null) {
                            "Scene ${scene.id} template $validity"
                        }
                    } else if (!invalidatedSceneIds.add(sceneId)) {
                        return@firstNotNullOfOrNull null
                    } else {
                        logger.debug(TAG, null) {
                            "Scene ${scene.id} template is null"
                        }
                    }
                    scene
                }
            if (templateRestrictedScenes == null) {
                // Nothing to do, so the next scan comes after 5 seconds.
                delay(5000L)
                continue
            }
            // Either kind of failure is logged and the loop retries after 100 ms. A scene already
            // recorded in either set is not picked again; a scene not recorded in them can be.
            try {
                // load the scene, or reload its template if it is a replicator
                if (templateRestrictedScenes.isReplicatorTemplate) {
                    reloadReplicatorTemplateScene(templateRestrictedScenes)
                } else {
                    fetchSceneThenScheduleAction(templateRestrictedScenes)
                }
            } catch (e: CancellationException) {
                logger.warn(TAG) {
                    "Cancellation while loading scene ${templateRestrictedScenes.id}: ${e.message}"
                }
                // Try again in a moment...
                delay(100L)
            } catch (e: Throwable) {
                logger.error(TAG, e) { "Failed to load scene ${templateRestrictedScenes.id}" }
                // Try again in a moment...
                delay(100L)
            }
        }
    }

    private suspend fun reloadExpiredScene(id: JGOSceneId) =
        downloader.downloadScene(id).getOrThrow()

    /**
     * Only acts on replicator ids whose root holds one box whose single child is a replicator box;
     * anything else returns without work.
     */
    internal suspend fun reloadReplicatorTemplateScene(scene: JGOScene) {
        if (!JGOSceneTemplate.isReplicatorId(scene.id)) {
            return
        }
        // find the replicator node within the scene
        val replicatorBox = (scene.rootBox.content as? JGOBox)?.content as? JGOReplicatorBox
        if (replicatorBox == null) {
            return
        }
        val id = scene.id
        // A NONE key means there is no template to check, so the box is just refreshed.
        if (NodeAttributes.matches(id.key, JGONodeAttributeKey.NONE)) {
            replicatorCheck(replicatorBox)
            return
        }
        // first load the existing template in-case it's still valid
        val currentValidTemplate =
            templateStore.getTemplate(id)?.takeIf { t -> downloader.isUsable(t) }
        // Otherwise fetch the template
        val anyTemplate = currentValidTemplate ?: downloader.fetchTemplate(id).getOrNull()
        if (anyTemplate != null) {
            if (templateStore.validityOf(anyTemplate) != JGOSceneTemplate.Validity.VALID) {
                logger.debug(TAG, null) {
                    "reloadReplicatorTemplateScene($id): template is stale, reloading..."
                }
                // The download throws on failure, so the refresh below is skipped and the error
                // reaches the loop's catch.
                reloadExpiredScene(id)
                replicatorCheck(replicatorBox)
            } else {
                replicatorCheck(replicatorBox)
            }
        } else {
            logger.debug(TAG, null) {
                "reloadReplicatorTemplateScene($id): template is stale, reloading..."
            }
            reloadExpiredScene(id)
            replicatorCheck(replicatorBox)
        }
    }

    private fun replicatorCheck(replicatorBox: JGOReplicatorBox) {
        // These conditions are checked again here because the root, the box or the interaction
        // state may have changed during the downloads.
        if (sceneRoot.scene != null && !replicatorBox.isDestroyed && interactionState.isActive && replicatorBox.dataSource != null) {
            (replicatorBox).refresh()
        }
    }

    private suspend fun fetchSceneThenScheduleAction(scene: JGOScene) {
        // Decides between replacing the root and replacing an include when the action is built
        // below.
        val isRootScene = scene == sceneRoot.scene
        // The root is not replaced while the tray is open. The scene's ids are released so a later
        // pass can pick it again.
        if (isRootScene && tray.isVisible()) {
            // Forget the ids recorded for this scan so the root scene is picked up again.
            scene.template?.let { pendingTemplateIds.remove(it.id) }
            invalidatedSceneIds.remove(scene.id)
            delay(100L)
            return
        }
        val actionData = when {
            // Toggle the expired tray
            interactionState.isActive && scene == tray.scene -> {
                JGOADToggleTray(
                    sceneId = scene.id,
                    contentId = scene.contentId,
                    size = tray.size,
                    edge = tray.edge,
                    animate = true,
                    toggleVisibility = false
                )
            }
            // Replace the root scene or the include
            else -> {
                // A templated scene targets its own id, and an include targets its target scene.
                // If neither exists, the method returns without downloading or scheduling.
                val sceneId = (if (scene.template != null) scene.id else scene.include?.targetSceneId()) ?: return
                val sceneData = sceneDataOf(sceneId, scene.contentId)
                if (isRootScene) {
                    JGOADReplaceRootScene(JGOCauseType.CT_TTL, sceneData, null, scene.rootBox)
                } else {
                    JGOADReplaceInclude(JGOCauseType.CT_TTL, sceneData, null, scene.rootBox, scene.include)
                }
            }
        }
        // A failed reload fails the scope, so the loop logs it and tries again.
        // join holds the loop until the reload and the
        // scheduled action finish, and the action is scheduled only after the reload returns.
        coroutineScope {
            launch {
                // Reload the expired scene first
                reloadExpiredScene(scene.id)
                // Schedule the action now...
                actionScheduler.schedule(actionData)
            }.join()
        }
    }

    private fun clearTrackedScenes() {
        pendingTemplateIds.clear()
        invalidatedSceneIds.clear()
    }

    private fun restartExpirationMonitor() {
        lock.lock()
        try {
            // Stops the previous loop before launching a new one, so resumes do not stack loops.
            job.cancelChildren()
            executor.launchInForeground(job) {
                // Short delay before starting the monitor loop
                delay(100L)
                monitorScenesForExpiration()
            }
        } finally {
            lock.unlock()
        }
    }

    private fun cancelMonitor() {
        // Not under the lock; it cancels whatever loop is running at the time and leaves the job
        // reusable.
        job.cancelChildren()
    }
}

/** The one box inside this one, if it holds just one (a replicator template scene's root holds the box holding its replicator). */
private val JGOBox.content: JGOBox? get() = children.singleOrNull()
