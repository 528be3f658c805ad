/*
 * Keeps variables in step with server event streams for the scenes that show them. addObserver
 * records a scene under its resolved URL and launches a background coroutine on a shared
 * SupervisorJob. startObservingIfNeeded then claims the URL in jobsByUrl, collects its events and
 * passes parsed variables to the variable monitor. When every view stops, all collectors are
 * cancelled with TemporaryCancellationException, which leaves the scenes registered, and on resume
 * one coroutine is launched for each registered URL. removeObserver drops a scene and cancels a
 * URL's collector once no scene is left there; where both locks are held, scenesLock is taken
 * first.
 */
package com.calreren.sdk.network

import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.android.ShutdownCoroutineHolder as ThreadPool
import com.calreren.sdk.infra.addListener
import java.util.concurrent.CancellationException
import kotlin.concurrent.withLock
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import com.calreren.sdk.infra.LifecycleEvents as CoroutineUtils
import com.calreren.sdk.infra.ViewLifecycleListener
import com.calreren.sdk.android.createLock
import com.calreren.sdk.monitor.AddObserverFunction

internal class JGOEventSourceMonitor(
    private val executor: JGOExecutor,
    private val networkQueue: JGONetworkQueue,
    private val logger: JGOLogger,
    private val jsonSerialization: JGOJsonSerialization,
    private val variableMonitor: JGOVariableMonitor,
    coroutineUtils: CoroutineUtils,
    threads: ThreadPool,
    private val dispatcher: UrlResolver,
) {
    /**
     * Parent of every collector coroutine; as a SupervisorJob, one collector ending with an error
     * does not cancel the others.
     */
    private val job = SupervisorJob()
    private val scenesByUrl = mutableMapOf<String, MutableSet<JGOScene>>()
    private val scenesLock = threads.createLock()
    private val jobsByUrl = mutableMapOf<String, Job>()
    private val jobsLock = threads.createLock()

    init {
        coroutineUtils.addListener(object : ViewLifecycleListener {
            override fun onAllViewsStopped() {
                // Cancels the collectors but not job itself, so later launches still run, and the
                // exception type tells startObservingIfNeeded to keep the scenes.
                job.cancelChildren(TemporaryCancellationException("View stopped"))
            }

            override fun onContentResumed() {
                // Copies the keys under the lock so the loop and its launches run without holding
                // it.
                for (url in scenesLock.withLock { scenesByUrl.keys.toList() }) {
                    logger.debug(TAG) {
                        "Resuming ($url)"
                    }
                    executor.launchInBackground(job) {
                        startObservingIfNeeded(url)
                    }
                }
            }
        })
    }

    /**
     * Updates the variables from the event stream at [url] (the scene's event source, a path on the
     * server or a whole URL) while [scene] is shown; the stream opens for its first scene.
     */
    fun addObserver(url: String, scene: JGOScene) {
        val whole = dispatcher.resolve(url)
        scenesLock.withLock {
            scenesByUrl[whole] = AddObserverFunction(scene)(scenesByUrl[whole].orEmpty()).toMutableSet()
        }
        // Launching when a stream is already open is harmless, because startObservingIfNeeded
        // returns early for a URL with a live job.
        executor.launchInBackground(job) {
            startObservingIfNeeded(whole)
        }
    }

    fun removeObserver(scene: JGOScene) {
        scenesLock.withLock {
            val urlsToRemove = mutableSetOf<String>()
            for ((url, scenes) in scenesByUrl) {
                // A scene may be registered under several URLs, so every entry is checked.
                if (scenes.remove(scene)) {
                    if (scenes.isEmpty()) {
                        urlsToRemove.add(url)
                    }
                }
            }
            for (url in urlsToRemove) {
                scenesByUrl.remove(url)
                // Nested inside scenesLock, so a URL's scene and job entries are dropped together.
                jobsLock.withLock {
                    jobsByUrl.remove(url)?.cancel("No more observers")
                }
            }
        }
    }

    private suspend fun startObservingIfNeeded(url: String) {
        scenesLock.withLock {
            // Covers a launch that runs after removeObserver has emptied this URL.
            if (scenesByUrl[url].isNullOrEmpty()) {
                logger.debug(TAG) {
                    "No observers, not starting ($url)"
                }
                return
            }
        }

        // Read outside the lock: a suspending call may not run inside it.
        val current = currentCoroutineContext().job
        val shouldReturn = jobsLock.withLock {
            val existingJob = jobsByUrl[url]
            // A finished or cancelled job left in the map is overwritten; only a live one blocks a
            // second collector.
            if (existingJob?.isActive ?: false) {
                logger.debug(TAG) {
                    "Already active, not starting ($url)"
                }
                true
            } else {
                // Recording the running coroutine lets removeObserver cancel it by URL.
                jobsByUrl[url] = current
                false
            }
        }
        if (shouldReturn) {
            return
        }

        logger.debug(TAG) { "Starting to observe ($url)" }

        try {
            try {
                networkQueue.events(url).collect { event ->
                    logger.verbose(TAG) {
                        "Got event type: ${event.type} ($url)"
                    }

                    // Ends the stream for good: the outer catch drops the URL's scenes, so a later
                    // resume does not reopen it.
                    if (event.type == "stop" || event.data == "stop") {
                        throw CancellationException("Received stop event")
                    }

                    val variables = jsonSerialization.parseVariables(event.data)
                        ?.data?.variables
                    if (variables != null) {
                        logger.info(TAG) {
                            "Updating ${variables.size} variables ($url)"
                        }
                        variableMonitor.updateVariablesValueOrSaveAsUnused(variables)
                        variableMonitor.touchVariables(variables.keys)
                    }
                }
            } catch (e: TemporaryCancellationException) {
                logger.debug(TAG) { "Temporarily cancelling: ${e.message} ($url)" }

                // The scenes stay registered so observing can resume later.
                jobsLock.withLock {
                    // Removes only its own entry: if a resumed coroutine has already claimed the
                    // URL, that newer job stays in place.
                    if (jobsByUrl[url] === current) jobsByUrl.remove(url)
                }
                return
            }

            logger.debug(TAG) { "Finished collecting ($url)" }
            scenesLock.withLock {
                scenesByUrl.remove(url)
            }
            jobsLock.withLock {
                jobsByUrl.remove(url)
            }
        } catch (th: Throwable) {
            scenesLock.withLock {
                scenesByUrl.remove(url)
            }
            jobsLock.withLock {
                jobsByUrl.remove(url)
            }
            throw th
        }
    }

    /**
     * Subclassing CancellationException keeps this an ordinary cancellation rather than a failure
     * of the coroutine.
     */
    class TemporaryCancellationException(message: String) : CancellationException(message)

    companion object {
        private const val TAG = "JGOEventSourceMonitor"
    }
}
