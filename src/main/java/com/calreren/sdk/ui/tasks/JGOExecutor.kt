package com.calreren.sdk.ui.tasks

import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.util.JGOSerializableMarker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Launches coroutines on background, foreground and IO scopes that share one supervisor job.
 */
class JGOExecutor
internal constructor(
    threads: ShutdownCoroutineHolder,
    private val logger: AppLogger
) {
    val threads: JGOSerializableMarker = threads

    // One supervisor job is shared by all three scopes, so a failed task does not cancel its
    // siblings or tasks in the other scopes.
    private val job = SupervisorJob()

    // Logs at error level when the context carries a Job (the launched task), and at debug level
    // otherwise.
    private val errorHandler = CoroutineExceptionHandler { context, exception ->
        if (context[Job] != null) {
            logger.error("JGOExecutor", exception) { "Exception in launched task" }
        } else {
            logger.debug("JGOExecutor", null) { "Cancelled task (context missing job)" }
        }
    }

    // Each scope is created on first use.
    val backgroundScope by
        lazy {
            CoroutineScope(Dispatchers.Default + job + errorHandler)
        }
    private val foregroundScope by lazy {
        CoroutineScope(mainDispatcher + job + errorHandler)
    }
    private val ioScope by lazy {
        CoroutineScope(Dispatchers.IO + job + errorHandler)
    }

    // Selects which scope launch() uses, and all three share the job and error handler.
    enum class Scope {
        BACKGROUND,
        FOREGROUND,
        IO
    }

    /** Launch this on a background thread */
    fun launchInBackground(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
        this.launch(Scope.BACKGROUND, context, block)

    /** Launch this on the main thread (the scene TTL monitor's loop) */
    fun launchInForeground(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
        this.launch(Scope.FOREGROUND, context, block)

    /** The scope of the background work (the root scene renderer's loading indicator). */
    val scope: CoroutineScope get() = backgroundScope

    /** Launches [block] on the background scope (the report uploader's upload, the locale messages' fetch). */
    fun launchDefault(block: suspend CoroutineScope.() -> Unit): Job = launchInBackground(block = block)

    /** The root scene renderer's name for launchInBackground. */
    fun runInBackground(block: suspend CoroutineScope.() -> Unit) = launchInBackground(block = block)

    /** The dispatcher of the background scope. */
    val backgroundDispatcher: CoroutineDispatcher get() = Dispatchers.Default

    /** What work switched to the background runs in (the scene downloads). */
    val backgroundContext: CoroutineContext get() = backgroundDispatcher

    /** Launches [block] on the background scope under [job] (the startup's), so cancelling [job] stops it. */
    fun launch(job: Job, block: suspend CoroutineScope.() -> Unit): Job = launchInBackground(job, block)

    /** Launches [block] on the background scope (the app shell's clock). */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launchInBackground(block = block)

    /** What work switched to the main thread runs in (the push service's notifications). */
    fun getForegroundContext(): CoroutineContext = mainDispatcher

    // The cast holds because the constructor always stores a ShutdownCoroutineHolder in threads.
    val mainDispatcher: MainCoroutineDispatcher
        get() = (threads as ShutdownCoroutineHolder).dispatcher

    /** Utility to launch a task inside a coroutine */
    internal fun launch(
        scope: Scope,
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ): Job =
        when (scope) {
                Scope.BACKGROUND -> backgroundScope
                Scope.FOREGROUND -> foregroundScope
                Scope.IO -> ioScope
            }
            .launch(context + errorHandler) { block() }

    companion object
}

/** Launches [block] on [executor]'s background scope (Dispatchers.Default). */
fun JGOExecutor.Companion.launchDefault(executor: JGOExecutor, block: suspend CoroutineScope.() -> Unit): Job =
    executor.launchInBackground(block = block)

/** The app shell's name for the main dispatcher. */
fun JGOExecutor.getMainDispatcher() = mainDispatcher
