/*
 * Loads scene templates, from the repository when a kept copy is still valid and otherwise from
 * the server, and gathers each scene's dependencies by walking them depth-first. A navigation
 * fetch wraps that walk in a loading indicator and an error dialog, and runs it as one tracked
 * job. Starting a new navigation fetch, or all views stopping, cancels that job. Server requests
 * run as children of one supervisor job, so cancelRequests can stop them while the downloader
 * stays usable.
 */
package com.calreren.sdk.network

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.AppLogger as JGOLogger
import com.calreren.sdk.network.models.JGOSceneResponseModel
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.persistent.JGOTemplateRepository
import com.calreren.sdk.ui.MessageDialog
import com.calreren.sdk.ui.JGODialogs as DialogsState
import com.calreren.sdk.ui.LoadingStates
import com.calreren.sdk.util.Subscriptions
import com.calreren.sdk.box.params.JGONodeAttributes
import com.calreren.sdk.infra.JGOAllViewsStoppedListener
import com.calreren.sdk.infra.LifecycleEvents as JGOCoroutineScope
import com.calreren.sdk.infra.AndroidPlatformInfo as JGOPlatform
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

public class JGOSceneDownloader(
    lifecycleScope: JGOCoroutineScope,
    private val logger: JGOLogger,
    private val networkQueue: JGONetworkQueue,
    private val loadingIndicator: LoadingStates,
    private val errorReporter: DialogsState,
    private val templateRepository: JGOTemplateRepository,
    private val dependencyResolver: JGODependencyResolver,
    private val executor: JGOExecutor,
    private val platform: JGOPlatform,
) : SceneDownloader {
    /**
     * Requests run under this job through withContext(scope). That makes them its children, so
     * cancelChildren in cancelRequests reaches them.
     */
    private val scope = SupervisorJob()

    init {
        // Only the tracked navigation job is cancelled here; fetches started through download or
        // fetchTemplate are not stored in sceneJob.
        Subscriptions.observe(lifecycleScope, object: JGOAllViewsStoppedListener {
            override fun onAllViewsStopped() {
                sceneJob?.cancel("JGOSceneDownloader.handlePauseCalreren()")
            }
        })
    }

    override fun cancelRequests() {
        // the downloads under way stop; the scope stays usable for the next ones
        scope.cancelChildren(CancellationException("JGOSceneDownloader.cancelRequests()"))
    }

    /**
     * Only JGONetworkError is turned into a failure here; any other exception from the request
     * propagates to the caller. A null body, success false or missing data each become a
     * RuntimeException failure.
     */
    public suspend fun downloadScene(id: JGOSceneId): Result<JGOSceneTemplate> {
        val input: JGOSceneResponseModel?
        try {
            input = withContext(scope) {
                networkQueue.request(
                    /* method = */ JGOHttp.Method.POST,
                    /* url = */ "${networkQueue.serverConfig.baseUrl()}/v2/scene/$id",
                    /* body = */ null,
                    /* params = */ networkQueue.appId?.let {
                        // When appId is null, params is null.
                        mapOf("appId" to it.toInt().toString())
                    },
                    /* schedulingPolicy = */ JGOHttp.Policy.INTERACTIVE_NO_RETRY,
                    parse = { body ->
                        networkQueue.json.decodeFromString(JGOSceneResponseModel.serializer(), body)
                    },
                )
            }
        } catch (e: JGONetworkError) {
            logger.debug("JGOSceneDownloader", null) { "downloadScene($id): $e" }
            return Result.failure(e)
        }

        if (input == null) {
            return Result.failure(RuntimeException("Null response"))
        }
        if (!input.success) {
            return Result.failure(RuntimeException("Response.success == false"))
        }
        val data = input.data ?: return Result.failure(RuntimeException("Response.data == null"))

        return try {
            // An IllegalArgumentException from build is reported as content and returned as a
            // failure rather than thrown.
            Result.success(templateRepository.build(id, data))
        } catch (e: IllegalArgumentException) {
            logger.reportContent(e)
            Result.failure(e)
        }
    }

    private suspend fun fetchSceneAndDependenciesRecursively(
        id: JGOSceneId,
        results: MutableMap<JGOSceneId, Result<JGOSceneTemplate>>,
    ) {
        // A kept template counts only when its validity is VALID; an absent or non-VALID one falls
        // through to a fresh download.
        val result = templateRepository.getTemplate(id)?.takeIf {
            templateRepository.validity(it) == JGOSceneTemplate.Validity.VALID
        }?.let { Result.success(it) } ?: downloadScene(id)
        // The result is stored before the dependencies are walked. This covers cycles: if B
        // depends back on A, A is already a key and is not fetched again. Failures are stored too,
        // so a failed scene is not retried within the same walk.
        results[id] = result

        // A failed scene contributes no dependencies, so the walk stops at that branch.
        val template = result.getOrNull() ?: return
        val (dependencies, _) = dependencyResolver.resolve(template)
        for (dependencyId in dependencies) {
            val isAlreadyFetched = results.containsKey(dependencyId)
            val isAlreadyRendered = JGONodeAttributes.hasAttribute(
                dependencyId.value,
                JGONodeAttributeKey.NONE,
            )
            // Example: A needs B and C, and B needs C. The order is A, B, then C under B. When A's
            // loop reaches C, it is already a key and is skipped. Scenes that already have the
            // attribute are skipped as well.
            if (!isAlreadyFetched && !isAlreadyRendered) {
                fetchSceneAndDependenciesRecursively(
                    id = dependencyId,
                    results = results,
                )
            }
        }
    }

    private suspend fun fetchSceneAndDependencies(
        id: JGOSceneId,
    ): Map<JGOSceneId, Result<JGOSceneTemplate>> {
        val results = mutableMapOf<JGOSceneId, Result<JGOSceneTemplate>>()
        fetchSceneAndDependenciesRecursively(id, results)
        return results
    }

    /**
     * Holds the latest navigation fetch, so both a newer fetch and the all-views-stopped listener
     * can cancel it.
     */
    private var sceneJob: Job? = null
    override suspend fun fetchSceneForNavigationAction(
        templateId: JGOSceneId,
    ): Result<JGOSceneTemplate> = withContext(executor.backgroundContext) {
        // Cancelling the earlier job makes its own await throw CancellationException. That caller
        // then gets a failure result instead of the older scene.
        sceneJob?.cancel("JGOSceneDownloader.fetchSceneForAction()")

        val job = async {
            fetchSceneForRendering(templateId)
        }
        sceneJob = job
        try {
            job.await()
        } catch (e: CancellationException) {
            Result.failure(e)
        }
    }

    public suspend fun fetchSceneForRendering(
        id: JGOSceneId,
    ): Result<JGOSceneTemplate> {
        // On cancellation the indicator is hidden and the exception is rethrown. On failure it is
        // hidden before the dialog is awaited and hidden again below. On success it is hidden
        // once.
        loadingIndicator.show()
        val result = try {
            fetchSceneWithOptionalDependencies(id)
        } catch (e: CancellationException) {
            loadingIndicator.hide()
            throw e
        }
            .onFailure { exception ->
                loadingIndicator.hide()
                // Only server or socket network errors show a dialog; every other failure is
                // returned silently. Debug builds prefix the message with the scene id.
                if (exception is JGONetworkError &&
                    (
                        exception.isServerError() ||
                            exception.isSocketError()
                        )
                ) {
                    val message = if (platform.isDebugBuild()) {
                        "Error loading scene $id. ${exception.explanation}"
                    } else {
                        exception.explanation
                    }
                    // Suspends until the dialog is done, so the failure result reaches the caller
                    // only after that.
                    errorReporter.await(MessageDialog(message))
                }
            }
        loadingIndicator.hide()
        return result
    }

    private suspend fun fetchSceneWithOptionalDependencies(
        id: JGOSceneId,
    ): Result<JGOSceneTemplate> {
        val results = fetchSceneAndDependencies(id)
        // The recursive walk stores results[id] before anything else, so the key exists unless an
        // exception has already propagated.
        return results[id]!!
    }

    public fun hasUnresolvedDependencies(template: JGOSceneTemplate): Boolean {
        // A fresh empty list is passed on each call, so no state carries over between checks.
        return dependencyResolver.hasUnresolved(template, mutableListOf())
    }

    /** Whether [template] can be shown as it is: every scene it includes has a valid template kept. */
    override fun isTemplateReady(template: JGOSceneTemplate): Boolean = !hasUnresolvedDependencies(template)

    /** The template [id] with the scenes it includes, for a launch (the startup's preload). */
    public suspend fun download(id: JGOSceneId): Result<JGOSceneTemplate> = fetchSceneForRendering(id)

    /** Whether the kept [template] may be shown as it is: its time to live has not passed and the server has not changed it. */
    public fun isUsable(template: JGOSceneTemplate): Boolean =
        templateRepository.validity(template) == JGOSceneTemplate.Validity.VALID

    /** The template [id] as the server has it now (the scene TTL monitor's replicator templates). */
    public suspend fun fetchTemplate(id: JGOSceneId): Result<JGOSceneTemplate> = downloadScene(id)

    public companion object
}

/** The container's name for the scene downloader. */
typealias SceneFetcher = JGOSceneDownloader
