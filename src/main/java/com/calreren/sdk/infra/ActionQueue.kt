package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.actiondata.ActionParser
import com.calreren.sdk.android.Lock
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs the actions of the app one after another, in the order they were enqueued, once the
 * services they use ([environment]) are complete. An action the content describes is made by the
 * parser first; one of a kind the app cannot run, or one that fails, is logged and the next runs.
 */
class ActionQueue(
    executor: JGOExecutor,
    private val logger: AppLogger,
    private val parser: ActionParser,
    val history: ActionHistory,
) {
    val environment = CompletableDeferred<ActionContext>()

    private val pending = Channel<Action>(Channel.UNLIMITED)

    /** The actions [schedule] waits on, until the queue has run or dropped them. */
    private val scheduled = ConcurrentHashMap<Action, CompletableDeferred<Unit>>()

    init {
        executor.launchInBackground {
            val context = environment.await()
            for (action in pending) {
                run(action, context)
                scheduled.remove(action)?.complete(Unit)
            }
        }
    }

    fun enqueue(action: Action) {
        pending.trySend(action)
    }

    /** Held while the actions not yet run are changed from outside (the startup's restored stack). */
    val lock = Lock()

    /** The actions enqueued and not yet run. */
    val pendingActions = PendingActions()

    inner class PendingActions {
        /** Drops the actions not yet run. */
        fun clear() {
            while (true) scheduled.remove(pending.tryReceive().getOrNull() ?: break)?.complete(Unit)
        }
    }

    /** The scene TTL monitor's form of [enqueue]: returns once the queue has run [action] (or dropped it). */
    suspend fun schedule(action: Action) {
        val done = CompletableDeferred<Unit>().also { scheduled[action] = it }
        enqueue(action)
        done.await()
    }

    /** The launch link handler's name for [enqueue]. */
    fun dispatch(action: Action) = enqueue(action)

    private suspend fun run(entry: Action, context: ActionContext) {
        val action = if (entry is ActionData) parser.parse(entry) else entry
        if (action == null) {
            logger.warn(TAG, null) { "No action for ${(entry as ActionData).model}" }
            return
        }
        try {
            action.perform(context)
            history.record(action)
        } catch (e: CancellationException) {
            // An action may cancel itself (an invoke loop); the queue goes on.
            logger.debug(TAG, e) { "Cancelled $action" }
        } catch (e: Exception) {
            logger.error(TAG, e) { "Failed $action" }
        }
    }

    companion object {
        private const val TAG = "ActionQueue"
    }
}

/** The name the startup gives the action queue. */
typealias NavActionQueue = ActionQueue
